/*
 * Stand-in: the image loader's configuration and its builder under the obfuscated names that the
 * app calls, handed on to Universal Image Loader 1.9.5 (ImageLoaderConfiguration).
 */
package com.a.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class e_2 {
    final ImageLoaderConfiguration configuration;

    private e_2(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public static class a_2 {
        private final ImageLoaderConfiguration.Builder builder;

        public a_2(Context context) {
            builder = new ImageLoaderConfiguration.Builder(context);
        }

        /** threadPoolSize. */
        public a_2 a(int threadPoolSize) {
            builder.threadPoolSize(threadPoolSize);
            return this;
        }

        /** threadPriority. */
        public a_2 b(int threadPriority) {
            builder.threadPriority(threadPriority);
            return this;
        }

        /** denyCacheImageMultipleSizesInMemory. */
        public a_2 a() {
            builder.denyCacheImageMultipleSizesInMemory();
            return this;
        }

        /** diskCacheSize. */
        public a_2 c(int diskCacheSize) {
            builder.diskCacheSize(diskCacheSize);
            return this;
        }

        /** diskCache. */
        public a_2 a(com.a.a.a.a.a.b diskCache) {
            builder.diskCache(diskCache);
            return this;
        }

        /** build. */
        public e_2 b() {
            return new e_2(builder.build());
        }
    }
}
