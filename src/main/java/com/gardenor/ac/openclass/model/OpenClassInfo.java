package com.gardenor.ac.openclass.model;

import com.gardenor.dasheng.config.AppState;

public interface OpenClassInfo {
    /**
     * Evaluated once, when the interface is first initialized, so later changes to
     * AppState.screenWidth are not seen. With screenWidth 750: large 320, medium 240, small 160,
     * micro 90.
     */
    int sizeLarge = (int) (0.42666668f * AppState.screenWidth);
    int sizeMedium = (int) (0.32f * AppState.screenWidth);
    int sizeSmall = (int) (0.21333334f * AppState.screenWidth);
    int sizeTiny = (int) (0.16f * AppState.screenWidth);
    int sizeMini = (int) (0.16f * AppState.screenWidth);
    int sizeMicro = (int) (0.12f * AppState.screenWidth);

    long getId();

    long getClassType();

    String getName();

    boolean isVideo();

    boolean isLocked();

    /**
     * Class type shifted left by 27 bits, combined with the id.
     */
    long getPackedKey();

    /**
     * Class type shifted left by 56 bits, combined with the id.
     */
    long getPackedKeyHigh();

    String getCoverUrl();

    String getTeacherAvatar();

    String getLink();
}
