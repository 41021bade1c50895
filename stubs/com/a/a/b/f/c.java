/*
 * Stand-in: the image loading listener under the obfuscated name that the app implements; d_2
 * calls it from Universal Image Loader 1.9.5's ImageLoadingListener.
 */
package com.a.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

public interface c {
    /** onLoadingStarted. */
    void a(String imageUri, View view);

    /** onLoadingFailed. */
    void a(String imageUri, View view, com.a.a.b.a.b failReason);

    /** onLoadingComplete. */
    void a(String imageUri, View view, Bitmap loadedImage);
}
