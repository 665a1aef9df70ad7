/*
 * Shows a web page whose address arrives in the intent's "url" extra, inside a WebView bound with
 * ButterKnife. onCreate runs setupWindow, setupToolbar and loadWebPage. setupWindow itself also
 * calls setupToolbar and loadWebPage, so each of those runs twice per creation and its effects
 * must stay safe to repeat. The toolbar is installed as the action bar for its up button and then
 * hidden, and the title goes into a separate text view.
 */
package com.symedor.gesturemusicplayer.activities;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import butterknife.BindView;

import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.c.OnRefreshListener;

/**
 * JavaScript is switched on in loadWebPage; this annotation suppresses the lint warning for it.
 */
@SuppressLint("SetJavaScriptEnabled")
public class PrivacyPolicyActivity extends BaseActivity {

    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;

    @BindView(R.id.tbMain)
    Toolbar tbMain;

    @BindView(R.id.wvAll)
    WebView wvAll;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_webview_all;
    }

    @Override
    protected OnRefreshListener getAdCallback() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setupWindow();
        setupToolbar();
        loadWebPage();
    }

    private void setupWindow() {

        setupToolbar();
        // Status bar colouring needs API 21 or later; older devices keep their default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) wvAll.getLayoutParams();
        // These margins are raw pixels, not dp, so the visible gap changes with screen density.
        layoutParams.setMargins(20, 0, 20, 0);
        wvAll.setLayoutParams(layoutParams);
        loadWebPage();

    }

    private void setupToolbar() {

        tbMain.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(tbMain);
        tbMain.setVisibility(View.GONE);
        tvToolbarTitle.setText(getString(R.string.ad_privacy_policy));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void loadWebPage() {


        if (getIntent() == null){
            finish();
        }
        wvAll.clearCache(true);
        wvAll.getSettings().setJavaScriptEnabled(true);
        wvAll.getSettings().setBuiltInZoomControls(true);
        // Scale 1 together with overview mode and a wide viewport makes the page open zoomed out
        // to fit the screen width.
        wvAll.setInitialScale(1);
        wvAll.getSettings().setLoadWithOverviewMode(true);
        wvAll.getSettings().setUseWideViewPort(true);
        // The address comes only from the "url" extra, so every caller has to set it.
        wvAll.loadUrl(getIntent().getStringExtra("url"));


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow behaves like the back key.
            case android.R.id.home:
                super.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


}
