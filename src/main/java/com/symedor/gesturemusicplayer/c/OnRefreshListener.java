/*
 * Callback interface with one no-argument method for signalling a refresh.
 */
package com.symedor.gesturemusicplayer.c;

public interface OnRefreshListener {
    void onRefresh();
}
