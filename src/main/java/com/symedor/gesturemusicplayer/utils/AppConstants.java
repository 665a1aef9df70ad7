/*
 * Holds app-wide mutable static state: screen dimensions, a Consent object that starts null, a
 * loaded flag, string keys and fallback display names. No field is final, so any code can reassign
 * these values at any time. DialogUtils reads screenWidth to size most of its dialogs, which is
 * why it must be filled in before they are shown.
 */
package com.symedor.gesturemusicplayer.utils;

import com.symedor.gesturemusicplayer.datalayers.model.Consent;

public class AppConstants {
    public static int screenWidth;
    /**
     * Expected to be set in pixels before any dialog is shown. Until then both values are 0, and
     * dialogs take their width from screenWidth.
     */
    public static int screenHeight;

    public static Consent consent = null;
    /**
     * Unlike the other keys, this one has package access, so only code in the utils package can
     * read it.
     */
    static String adDataFileKey = "adDataFile";
    public static String appDataFileSentKey = "appDataFileSent";
    public static String lastAppVersionKey = "lastAppVersion";
    public static String launchedFromNotifKey = "launchedFromNotif";
    public static String fragKey = "frag";
    public static String allKey = "all";
    public static String albumKey = "album";
    public static String artistKey = "artist";
    public static String playlistKey = "playlist";
    public static String mostPlayKey = "most_play";
    public static String isForDisableKey = "isForDisable";
    public static String positionKey = "position";
    public static String nameKey = "name";
    public static String idKey = "id";
    public static String gestureKey = "gesture";
    public static String tagKey = "tag";
    public static String fromAlbumKey = "from_album";
    public static String fromArtistKey = "from_artist";
    public static String fromPlaylistKey = "from_playlist";
    public static String playlistIdKey = "playlistid";

    /**
     * These are fixed English strings, not resources, so they do not change with the device
     * language.
     */
    public static String unknownAlbumName = "Unknown Album";
    public static String unknownArtistName = "Unknown Artist";
    public static boolean isLoaded = false;
}
