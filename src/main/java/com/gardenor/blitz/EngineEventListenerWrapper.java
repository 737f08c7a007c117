package com.gardenor.blitz;

/**
 * The engine's event listener (a native director): the engine calls OnEvent with each event, which
 * is handed to the EngineEventHandler as its concrete type and then freed.
 */
public class EngineEventListenerWrapper {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  private final EngineEventHandler handler;

  public EngineEventListenerWrapper(EngineEventHandler handler) {
    swigCPtr = ACMEJNI.new_EngineEventListenerWrapper();
    swigCMemOwn = true;
    this.handler = handler;
    ACMEJNI.EngineEventListenerWrapper_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  protected static long getCPtr(EngineEventListenerWrapper obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void OnEvent(EngineEvent event) {
    long cPtr = EngineEvent.getCPtr(event);
    String name = event.EventName();
    EngineEvent typed;
    if (name.equals(EngineSessionStateEvent.TypeName())) {
      typed = new EngineSessionStateEvent(cPtr, false);
    } else if (name.equals(EngineInitializeEvent.TypeName())) {
      typed = new EngineInitializeEvent(cPtr, false);
    } else if (name.equals(EngineMediaPublishStatusEvent.TypeName())) {
      typed = new EngineMediaPublishStatusEvent(cPtr, false);
    } else if (name.equals(EngineALREvent.TypeName())) {
      typed = new EngineALREvent(cPtr, false);
    } else if (name.equals(EngineFirstPictureEvent.TypeName())) {
      typed = new EngineFirstPictureEvent(cPtr, false);
    } else if (name.equals(EngineNoPictureEvent.TypeName())) {
      typed = new EngineNoPictureEvent(cPtr, false);
    } else if (name.equals(EngineRecoverPictureEvent.TypeName())) {
      typed = new EngineRecoverPictureEvent(cPtr, false);
    } else if (name.equals(EngineFirstAudioEvent.TypeName())) {
      typed = new EngineFirstAudioEvent(cPtr, false);
    } else if (name.equals(EngineSessionMessageEvent.TypeName())) {
      typed = new EngineSessionMessageEvent(cPtr, false);
    } else if (name.equals(EngineLiveUrlUpdateEvent.TypeName())) {
      typed = new EngineLiveUrlUpdateEvent(cPtr, false);
    } else {
      typed = event;
    }
    try {
      if (handler != null) {
        handler.onMediaEngineEvent(typed);
      }
    } finally {
      MediaEngine.DeleteEvent(event);
    }
  }
}
