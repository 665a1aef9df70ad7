package com.symedor.gesturemusicplayer.checker;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.symedor.gesturemusicplayer.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the app store (at the address in the string resource server_url) for the version it
 * publishes for this package, and tells the listener on the main thread. Without an answer the
 * listener is not called.
 */
public class VersionChecker {

    public interface OnVersionChecked {
        /**
         * isPublish is true when the store's version is newer than the installed one.
         */
        void onVersionChecked(PackageInfo info, String storeVersion, String storeLog, boolean isPublish);
    }

    private final Context context;

    public VersionChecker(Context context) {
        this.context = context;
    }

    public void checkVersion(PackageInfo info, OnVersionChecked listener) {
        if (info == null) {
            return;
        }
        Request request = new Request.Builder()
                .url(context.getString(R.string.server_url) + "store/apps/details?id=" + info.packageName)
                .build();
        Handler mainHandler = new Handler(context.getMainLooper());
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response answer = response) {
                    if (!answer.isSuccessful()) {
                        return;
                    }
                    JsonObject app = JsonParser.parseString(answer.body().string()).getAsJsonObject();
                    String storeVersion = app.get("version").getAsString();
                    String storeLog = app.get("updated").getAsString();
                    boolean isPublish = compareVersions(storeVersion, info.versionName) > 0;
                    mainHandler.post(() -> listener.onVersionChecked(info, storeVersion, storeLog, isPublish));
                }
            }
        });
    }

    /**
     * Compares dotted versions part by part as numbers ("1.10" is newer than "1.9"); a missing
     * or non-numeric part counts as 0.
     */
    private static int compareVersions(String first, String second) {
        String[] a = first == null ? new String[0] : first.split("\\.");
        String[] b = second == null ? new String[0] : second.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int diff = Integer.compare(versionPart(a, i), versionPart(b, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int index) {
        try {
            return index < parts.length ? Integer.parseInt(parts[index].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
