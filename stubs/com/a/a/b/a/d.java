/*
 * Stand-in: the image scale type under the obfuscated name that the app calls; c_2 hands it on to
 * Universal Image Loader 1.9.5's ImageScaleType of the same name.
 */
package com.a.a.b.a;

public enum d {
    EXACTLY_STRETCHED
}
