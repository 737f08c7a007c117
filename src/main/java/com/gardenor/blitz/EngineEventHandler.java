package com.gardenor.blitz;

/**
 * Receives the engine's events, each as its own type (EngineSessionStateEvent, EngineALREvent ...).
 */
public interface EngineEventHandler {
    void onMediaEngineEvent(EngineEvent event);
}
