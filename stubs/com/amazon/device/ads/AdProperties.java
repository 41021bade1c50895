/*
 * Stand-in for the Amazon ad SDK (an ad service, not rebuilt): only the members the app calls.
 */
package com.amazon.device.ads;

public class AdProperties {
}
