/*
 * Offers one static helper for accent-free text.
 */
package com.solrovex.addonmcpe.addonsforminecraftpe.shared;

import java.text.Normalizer;

public class TextUtils {
    /**
     * Gives the text without accents: each letter is decomposed and its combining marks dropped.
     */
    public static String removeAccents(String text) {
        // For example, "Crème" becomes "Creme".
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }
}
