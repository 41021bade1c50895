/*
 * Stand-in: the disk cache under the obfuscated name that the app calls; it is Universal Image
 * Loader 1.9.5's UnlimitedDiskCache.
 */
package com.a.a.a.a.a;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

import java.io.File;

public class b extends UnlimitedDiskCache {
    public b(File cacheDir) {
        super(cacheDir);
    }
}
