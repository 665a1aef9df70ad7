package com.symedor.gesturemusicplayer.activities;

import android.os.Bundle;

import com.symedor.gesturemusicplayer.R;

/**
 * The settings' licences screen: the open-source libraries the app uses and their licences.
 */
public class LicenseDetailActivity extends BaseActivity {

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_license_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.icBack).setOnClickListener(view -> onBackPressed());
    }
}
