package com.symedor.gesturemusicplayer.activities;

import android.os.Bundle;

import com.symedor.gesturemusicplayer.R;

/**
 * Opened by back on the main screen: "Exit" closes the app's screens, "Cancel" or back returns
 * to the main screen.
 */
public class ExitActivity extends BaseActivity {

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_exit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.tvExit).setOnClickListener(view -> finishAffinity());
        findViewById(R.id.tvCancel).setOnClickListener(view -> finish());
    }
}
