/*
 * Lets page script report its scroll position, which is stored in SaboAnimLoader.lastScrollY.
 */
package com.taldatro.patch;

import android.webkit.JavascriptInterface;

public class SaboScrollSave {
    @JavascriptInterface
    public void save(int y) {
        SaboAnimLoader.lastScrollY = y;
    }
}
