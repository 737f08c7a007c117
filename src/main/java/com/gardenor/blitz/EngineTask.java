package com.gardenor.blitz;

/**
 * A task queued by the engine; MediaEngine.DeleteTask frees it.
 */
public class EngineTask {
  private long swigCPtr;

  protected EngineTask(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
  }

  protected static long getCPtr(EngineTask obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
