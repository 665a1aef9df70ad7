/*
 * Checks and requests runtime permissions and shows a custom, non-cancelable dialog that explains
 * why a permission is needed. The dialog is kept in a static field so dismissPermissionDialog can
 * close it from elsewhere, and each new showPermissionDialog call replaces that reference.
 * shouldShowPermissionRationale uses the first denied permission to decide whether Android wants
 * an explanation shown.
 */
package com.symedor.gesturemusicplayer.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.utils.EventTracker;

public class PermissionUtils {

    private static Dialog permissionDialog;

    /**
     * True only when every permission is granted; an empty array returns true.
     */
    public static boolean hasPermissions(Context context, String[] perms) {
        for (String perm : perms) {
            boolean hasPerm = (ContextCompat.checkSelfPermission(context, perm) ==
                    PackageManager.PERMISSION_GRANTED);
            if (!hasPerm) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String[] perms,
                                          int requestCode) {
        // The outcome arrives later, in the activity's permission result callback, under the same
        // request code.
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    public static void showPermissionDialog(Activity mActivity, String permissionMsg,
                                            String purposeMsg, View.OnClickListener mOkClickListener,
                                            View.OnClickListener mSkipClickListener) {
        permissionDialog = new Dialog(mActivity);
        permissionDialog.setContentView(R.layout.dialog_external_permisions);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = permissionDialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Overrides the MATCH_PARENT width with 90% of the screen width: a 1080-pixel screen
            // gives 1080 - 108 = 972.
            lp.width = AppConstants.screenWidth - (AppConstants.screenWidth/10);
            window.setAttributes(lp);
        }
        TextView tvAllow = permissionDialog.findViewById(R.id.tvAllow);
        TextView tvSkip = permissionDialog.findViewById(R.id.tvSkip);
        TextView tvPermissionMsg = permissionDialog.findViewById(R.id.tvPermissionMsg);
        TextView tvPurposePermissionMsg = permissionDialog.findViewById(R.id.tvPurposePermissionMsg);
        tvPermissionMsg.setText(permissionMsg);
        tvPurposePermissionMsg.setText(purposeMsg);
        // With cancel disabled, a back press or an outside tap cannot close the dialog, so the
        // user must choose Allow or Skip.
        permissionDialog.setCancelable(false);

        tvAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the caller's listener runs, and the tapped view
                // is passed through to it.
                permissionDialog.dismiss();
                mOkClickListener.onClick(view);
            }
        });
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionDialog.dismiss();
                mSkipClickListener.onClick(view);
            }
        });
        permissionDialog.show();
    }

    /**
     * Logs the dismiss event and clears the field even when no dialog is showing; exceptions are
     * only printed.
     */
    public static void dismissPermissionDialog() {
        try {
            if (permissionDialog != null && permissionDialog.isShowing())
                permissionDialog.dismiss();
            EventTracker.Analytics.logEvent("hideDialogWhenDeniedPermission", "dismiss");
            permissionDialog = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the empty string when all are granted, which shouldShowPermissionRationale treats as
     * no rationale needed.
     */
    private static String findFirstDeniedPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                return permission;
            }
        }
        return "";
    }

    public static boolean shouldShowPermissionRationale(Activity activity,
                                                        String[] permissions) {
        // Runtime permissions began with API 23 (M), so older versions never need a rationale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String perm = findFirstDeniedPermission(activity, permissions);
            // Only the first denied permission is asked about; any later denied ones in the array
            // are not checked.
            if (!TextUtils.isEmpty(perm) && activity.shouldShowRequestPermissionRationale(perm)) {
                return true;
            }
        }
        return false;
    }

}
