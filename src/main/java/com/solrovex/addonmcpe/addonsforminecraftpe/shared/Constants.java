/*
 * Holds one mutable static switch read across screens; the tests set it false to reach the other
 * branch.
 */
package com.solrovex.addonmcpe.addonsforminecraftpe.shared;

public class Constants {
    /**
     * True: Google Play store links, and the Facebook banner when the Amazon banner fails. False:
     * Amazon store links, and a failed banner slot hides.
     */
    public static boolean isFirstLaunch = true;
}
