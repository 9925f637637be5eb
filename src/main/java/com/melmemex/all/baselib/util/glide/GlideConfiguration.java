/*
 * Registers a Glide app module that swaps the default disk cache for one that prefers external
 * cache storage, using the directory name and size limit from GlideCatchConfig.
 */
package com.melmemex.all.baselib.util.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

/**
 * 用于更改 Glide 配置构建器
 */
@GlideModule
public class GlideConfiguration extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(new ExternalPreferredCacheDiskCacheFactory(context,
                GlideCatchConfig.GLIDE_CARCH_DIR, GlideCatchConfig.GLIDE_CATCH_SIZE));
    }

    /**
     * Returning false stops Glide from scanning the manifest for modules, so only this annotated
     * module applies.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

}
