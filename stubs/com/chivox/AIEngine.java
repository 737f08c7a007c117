/*
 * Stand-in for the JNI class of the cloud speech-evaluation SDK (chivox), whose native library,
 * keys and servers are not here. No engine can be made, so none scores; the callers' handle stays
 * 0 and deleting it finds nothing.
 */
package com.chivox;

public class AIEngine {

    /** The engine's result callback; no engine runs here, so nothing is ever delivered to it. */
    public interface aiengine_callback {
    }

    /** Deletes an engine; returns -1, as the stand-in holds no engine to delete. */
    public static int aiengine_delete(long engine) {
        return -1;
    }
}
