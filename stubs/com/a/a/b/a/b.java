/*
 * Stand-in: an image load's failure under the obfuscated name that the app calls; a() gives
 * Universal Image Loader 1.9.5's failure type.
 */
package com.a.a.b.a;

import com.nostra13.universalimageloader.core.assist.FailReason;

public class b {
    private final FailReason reason;

    public b(FailReason reason) {
        this.reason = reason;
    }

    /** getType. */
    public FailReason.FailType a() {
        return reason.getType();
    }
}
