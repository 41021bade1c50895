/*
 * Stand-in: the image display options and their builder under the obfuscated names that the app
 * calls, handed on to Universal Image Loader 1.9.5 (DisplayImageOptions).
 */
package com.a.a.b;

import android.graphics.Bitmap;

import com.a.a.b.a.d;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class c_2 {
    final DisplayImageOptions options;

    private c_2(DisplayImageOptions options) {
        this.options = options;
    }

    public static class a_2 {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        /** showImageOnLoading. */
        public a_2 a(int imageRes) {
            builder.showImageOnLoading(imageRes);
            return this;
        }

        /** showImageOnFail. */
        public a_2 b(int imageRes) {
            builder.showImageOnFail(imageRes);
            return this;
        }

        /** cacheInMemory. */
        public a_2 a(boolean cacheInMemory) {
            builder.cacheInMemory(cacheInMemory);
            return this;
        }

        /** cacheOnDisk. */
        public a_2 b(boolean cacheOnDisk) {
            builder.cacheOnDisk(cacheOnDisk);
            return this;
        }

        /** imageScaleType. */
        public a_2 a(d scaleType) {
            builder.imageScaleType(ImageScaleType.valueOf(scaleType.name()));
            return this;
        }

        /** bitmapConfig. */
        public a_2 a(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        /** considerExifParams. */
        public a_2 c(boolean considerExifParams) {
            builder.considerExifParams(considerExifParams);
            return this;
        }

        /** displayer. */
        public a_2 a(com.a.a.b.c.b displayer) {
            builder.displayer(displayer);
            return this;
        }

        /** build. */
        public c_2 a() {
            return new c_2(builder.build());
        }
    }
}
