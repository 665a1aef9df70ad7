/*
 * Shared media helpers: localized album and song count labels, content queries with an optional
 * row limit, clock-style duration text, posting work to the main thread through
 * BaseApplication.mainHandler, and tinting images for enabled or disabled states. The count labels
 * reuse one static StringBuilder wrapped by a Formatter, which is cleared before each use.
 */
package com.symedor.gesturemusicplayer.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.widget.ImageView;

import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.application.BaseApplication;

import java.util.Formatter;
import java.util.Locale;

public class MediaTextUtils {

    private static StringBuilder sharedBuilder = new StringBuilder();
    private static Formatter formatter = new Formatter(sharedBuilder, Locale.getDefault());
    private static final Object[] formatArgs = new Object[5];

    /**
     * forSongLabel picks the song text: the onesong string for a count of 1, or the Nsongs plural
     * format filled with the count, for example 5; otherwise it returns the album plural followed
     * by the album-song separator.
     */
    public static String buildCountText(final Context context, int albumCount, int songCount, boolean forSongLabel) {
        StringBuilder labelBuilder = new StringBuilder();
        Resources resources = context.getResources();
        if (forSongLabel) {
            if (songCount == 1) {
                labelBuilder.append(context.getString(R.string.onesong));
            } else {
                String songsFormat = resources.getQuantityText(R.plurals.Nsongs, songCount).toString();
                // Clears text left by the previous call, so only this count is copied into
                // labelBuilder.
                sharedBuilder.setLength(0);
                formatter.format(songsFormat, songCount);
                labelBuilder.append(sharedBuilder);
            }
        } else {
            String albumsFormat = resources.getQuantityText(R.plurals.Nalbums, albumCount).toString();
            sharedBuilder.setLength(0);
            formatter.format(albumsFormat, albumCount);
            labelBuilder.append(sharedBuilder);
            labelBuilder.append(context.getString(R.string.albumsongseparator));
        }
        return labelBuilder.toString();
    }

    public static Cursor queryCursor(Context context, Uri uri, String[] projection, final String selection,
                                     final String[] selectionValues, String sortOrder) {
        // A limit of 0 adds no limit parameter to the URI.
        return queryCursorWithLimit(context, uri, projection, selection, selectionValues, sortOrder, 0);
    }

    public static Cursor queryCursorWithLimit(Context context, Uri uri, String[] projection, final String selection,
                                              final String[] selectionValues, String sortOrder, int limit) {
        Cursor c = null;
        try {
            // use the cursor returned by the contentresolver
            ContentResolver resolver = context.getContentResolver();
            if (resolver != null) {
                if (limit > 0) {
                    // Passes the limit as a URI query parameter; for example, a limit of 20
                    // appends limit=20 to the content URI.
                    uri = uri.buildUpon().appendQueryParameter("limit", "" + limit).build();
                }
                c = resolver.query(uri, projection, selection, selectionValues, sortOrder);
            }
        } catch (UnsupportedOperationException ex) {
        }
        // Null when there is no resolver or the provider throws UnsupportedOperationException, so
        // callers must check for null.
        return c;
    }

    /**
     * Hours appear only when nonzero: 3725 seconds gives 01:02:05, while 125 gives 02:05.
     */
    public static String formatDuration(long durationSeconds) {
        long hours = durationSeconds / 3600;
        long minutes = (durationSeconds % 3600) / 60;
        long seconds = durationSeconds % 60;
        return hours != 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }

    public static void runOnMainThread(final Runnable r) {
        runOnMainThreadDelayed(r, 0);
    }

    public static void runOnMainThreadDelayed(final Runnable r, long delay) {
        // A zero delay posts to the end of the main queue instead of running inline, even when the
        // caller is already on the main thread.
        if (delay == 0) {
            BaseApplication.mainHandler.post(r);
        } else {
            BaseApplication.mainHandler.postDelayed(r, delay);
        }
    }

    public static void setImageTint(Context context, ImageView imageView, boolean enabled) {
        try {
            // Disabled images are grayed; enabled ones get the orange color filter and full
            // opacity.
            if (!enabled) {
                imageView.setColorFilter(Color.GRAY);
            } else {
                TypedValue typedValue = new TypedValue();
                Resources.Theme theme = context.getTheme();
                theme.resolveAttribute(R.attr.colorAccent, typedValue, true);
                imageView.setColorFilter(context.getResources().getColor(R.color.orange_radient));
                // setImageAlpha exists from API 16, so older versions fall back to setAlpha.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                    imageView.setImageAlpha(255);
                else
                    imageView.setAlpha(255);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
