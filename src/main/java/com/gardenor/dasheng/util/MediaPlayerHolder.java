package com.gardenor.dasheng.util;

import android.media.MediaPlayer;

public class MediaPlayerHolder {

    private static MediaPlayer player ;
    
    private MediaPlayerHolder() {}
    
    public synchronized static MediaPlayer getPlayer() {
        // Lazy initialization so we don't instantiate MediaPlayer if it's unused
        if (player == null ) {

            player  = new MediaPlayer();
        }
        return player ;
    }
}
