/*
 * Stand-in: the image loader under the obfuscated name that the app calls. Each call is handed on
 * to Universal Image Loader 1.9.5 (ImageLoader).
 */
package com.a.a.b;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.a.a.b.f.c;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class d_2 {
    private static d_2 instance;
    private final ImageLoader loader = ImageLoader.getInstance();

    /** ImageLoader.getInstance(). */
    public static synchronized d_2 a() {
        if (instance == null) {
            instance = new d_2();
        }
        return instance;
    }

    /** ImageLoader.init(configuration). */
    public void a(e_2 configuration) {
        loader.init(configuration.configuration);
    }

    /** ImageLoader.displayImage(uri, view, options, listener). */
    public void a(String uri, ImageView view, c_2 options, final c listener) {
        loader.displayImage(uri, view, options.options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View v) {
                listener.a(imageUri, v);
            }

            @Override
            public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
                listener.a(imageUri, v, new com.a.a.b.a.b(failReason));
            }

            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                listener.a(imageUri, v, loadedImage);
            }
        });
    }
}
