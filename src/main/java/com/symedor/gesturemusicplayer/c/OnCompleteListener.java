/*
 * Callback interface with one no-argument method for signalling completion.
 */
package com.symedor.gesturemusicplayer.c;

public interface OnCompleteListener {
    void onComplete();
}
