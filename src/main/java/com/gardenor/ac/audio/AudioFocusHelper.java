package com.gardenor.ac.audio;

import android.content.Context;
import android.media.AudioManager;

import com.gardenor.dasheng.config.AppState;

/**
 * Holds the audio focus while the classroom's voice runs, so other players pause.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

    private final AudioManager audioManager;

    public AudioFocusHelper() {
        audioManager = (AudioManager) AppState.application.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean requestFocus() {
        return audioManager != null && AudioManager.AUDIOFOCUS_REQUEST_GRANTED
                == audioManager.requestAudioFocus(this, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
    }

    public boolean abandonFocus() {
        return audioManager != null
                && AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // The classroom keeps its voice running whatever another app asks for.
    }
}
