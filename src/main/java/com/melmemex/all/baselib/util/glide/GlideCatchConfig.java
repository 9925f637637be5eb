package com.melmemex.all.baselib.util.glide;

/**
 * Glide图片加载缓存
 */
public class GlideCatchConfig {
     //300MB缓存
    public static final int GLIDE_CATCH_SIZE = 300000000;
    //缓存目录
    public static final String GLIDE_CARCH_DIR = "image_manager_disk_cache";
}
