package com.gardenor.community;

/**
 * What the classroom screens share through this interface: the tag of their class-log records.
 */
public interface AvatarRes {

    String LOG_TAG = "ClassRoom";
}
