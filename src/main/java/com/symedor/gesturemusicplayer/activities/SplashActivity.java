package com.symedor.gesturemusicplayer.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.utils.AppConstants;
import com.symedor.gesturemusicplayer.utils.PermissionUtils;

/**
 * The launcher. Keeps the screen size in AppConstants for the dialogs, asks for storage access
 * (allow or skip) unless it is granted, then opens the main screen, passing on the tab named by
 * the fragKey extra.
 */
public class SplashActivity extends BaseActivity {

    private static final int STORAGE_PERMISSION_CODE = 101;
    private static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        AppConstants.screenWidth = displayMetrics.widthPixels;
        AppConstants.screenHeight = displayMetrics.heightPixels;
        if (PermissionUtils.hasPermissions(this, STORAGE_PERMISSIONS)) {
            openMainScreen();
        } else {
            askStoragePermission();
        }
    }

    private void askStoragePermission() {
        PermissionUtils.showPermissionDialog(this, getString(R.string.storage_permission_msg),
                getString(R.string.storage_permission_purpose),
                view -> PermissionUtils.requestPermissions(this, STORAGE_PERMISSIONS, STORAGE_PERMISSION_CODE),
                view -> openMainScreen());
    }

    /**
     * A refusal that may still be explained asks again; otherwise the main screen opens either
     * way.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != STORAGE_PERMISSION_CODE) {
            return;
        }
        if (PermissionUtils.hasPermissions(this, STORAGE_PERMISSIONS)) {
            openMainScreen();
        } else if (PermissionUtils.shouldShowPermissionRationale(this, STORAGE_PERMISSIONS)) {
            askStoragePermission();
        } else {
            PermissionUtils.dismissPermissionDialog();
            openMainScreen();
        }
    }

    private void openMainScreen() {
        Intent intent = new Intent(this, MainActivity.class);
        if (getIntent().hasExtra(AppConstants.fragKey)) {
            intent.putExtra(AppConstants.fragKey, getIntent().getStringExtra(AppConstants.fragKey));
        }
        startActivity(intent);
        finish();
    }
}
