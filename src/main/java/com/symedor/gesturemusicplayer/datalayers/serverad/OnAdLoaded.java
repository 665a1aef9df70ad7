/*
 * Callback that reports whether an ad load attempt succeeded.
 */
package com.symedor.gesturemusicplayer.datalayers.serverad;

public interface OnAdLoaded {
    void adLoad(boolean isAdLoaded);
}
