/*
 * Deprecated contract for a disk image cache keyed by image URI. get returns the cached file, and
 * the two save overloads store a stream or a bitmap. remove, clear, close and getDirectory manage
 * the cache.
 */
package com.gardenor.afast.imageloader.cache.disc;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 缓存的接口
 */
@Deprecated
public interface DiscCacheAware {
    // 得到指定imageUri的缓存
    File get(String imageUri);

    // 将获取的图片作为缓存保存在本地的图片路径
    boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException;
    
   // 将获取的图片作为缓存保存在本地的图片路径
    boolean save(String imageUri, Bitmap bitmap) throws IOException; 
    
    //删除缓存的图片
    boolean remove(String imageUri);
    
    void clear();
    
    void close();
    
    File getDirectory();
}
