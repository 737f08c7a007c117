package com.gardenor.afast.imageloader.cache.disc;

/**
 * Disk cache; extends {@link DiscCacheAware}.
 */
public interface DiskCache extends DiscCacheAware {
}
