/*
 * Settings screen offering rate, share, licenses, ad consent, an ad-free purchase, privacy policy
 * and update-check rows. AppPref flags decide whether the consent and purchase rows show, and ads
 * load when the screen opens. The privacy policy URL comes from AppConstants.consent; when that is
 * null, requestConsent is called with this activity as listener, and onComplete then opens the
 * policy. onRefresh re-applies the ad-free state after ads change.
 */
package com.symedor.gesturemusicplayer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.c.OnCompleteListener;
import com.symedor.gesturemusicplayer.c.OnRefreshListener;
import com.symedor.gesturemusicplayer.datalayers.storage.AppPref;
import com.symedor.gesturemusicplayer.utils.AdUtils;
import com.symedor.gesturemusicplayer.utils.AppConstants;
import com.symedor.gesturemusicplayer.utils.DialogUtils;
import com.symedor.gesturemusicplayer.utils.MediaUtils;

public class SettingActivity extends BaseActivity implements OnRefreshListener, OnCompleteListener {

    @BindView(R.id.icBack)
    AppCompatImageView icBack;

    @BindView(R.id.rlToolBar)
    RelativeLayout rlToolBar;
    @BindView(R.id.llRateApp)
    LinearLayout llRateApp;
    @BindView(R.id.llShareApp)
    LinearLayout llShareApp;
    @BindView(R.id.llLicenses)
    LinearLayout llLicenses;
    @BindView(R.id.llConsent)
    LinearLayout llConsent;
    @BindView(R.id.llInApp)
    LinearLayout llInApp;
    @BindView(R.id.llPrivacy)
    LinearLayout llPrivacy;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;


    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected OnRefreshListener getAdCallback() {
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupAds();

    }

    /**
     * An ad-free user loses the consent and purchase rows; a user whose EEA_USER flag is false,
     * the default, also loses the consent row. Banner and interstitial loads run in every case.
     */
    private void setupAds() {
        if (AppPref.getInstance(context).getValue("REMOVE_ADS_KEY", false)) {
            llConsent.setVisibility(View.GONE);
            llInApp.setVisibility(View.GONE);
        }

        if (!AppPref.getInstance(context).getValue("EEA_USER", false)) {
            llConsent.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty("BASE64_PUBLIC_KEY_PLACEHOLDER")) {
            llInApp.setVisibility(View.GONE);
        }
        AdUtils.loadBanner(rlAds, this);
        AdUtils.loadInterstitial(this);
    }


    @Override
    public void onBackPressed() {

        // The interstitial is requested before finishing, unlike the toolbar home path below.
        AdUtils.showInterstitial(this);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The home button calls super.onBackPressed directly, so it skips this class's
            // interstitial.
            case android.R.id.home:
                super.onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Once ad-free, it hides the banner, consent row and purchase row; otherwise it reloads both
     * ad kinds.
     */
    @Override
    public void onRefresh() {
        if (AppPref.getInstance(context).getValue("REMOVE_ADS_KEY", false)) {
            rlAds.setVisibility(View.GONE);
            llConsent.setVisibility(View.GONE);

        } else {
            AdUtils.loadInterstitial(this);
            AdUtils.loadBanner(rlAds, this);
        }
        if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
            llInApp.setVisibility(View.GONE);
        }
    }

    /**
     * Called when the consent request started from the privacy row finishes. launchPrivacyPolicy
     * reads AppConstants.consent, so it expects that request to have filled it.
     */
    @Override
    public void onComplete() {
        launchPrivacyPolicy();
    }

    @OnClick({R.id.icBack, R.id.llCheckUpdate, R.id.llRateApp, R.id.llShareApp, R.id.llPrivacy, R.id.llLicenses, R.id.llConsent, R.id.llInApp})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.icBack:
                onBackPressed();
                break;

            case R.id.llShareApp:
                MediaUtils.shareApp(this, getString(R.string.share_msg));
                break;
            case R.id.llRateApp:
                DialogUtils.showRateUsDialog(this, v -> MediaUtils.openPlayStore(this));

                break;
            case R.id.llLicenses:
                openLicenses();
                break;
            // Works only when online and not ad-free. Without stored consent it makes a fresh ads
            // request; otherwise it passes the existing consent along.
            case R.id.llConsent:
                if (MediaUtils.isNetworkAvailable(this)) {
                    if (!AppPref.getInstance(context).getValue("REMOVE_ADS_KEY", false)) {
                        if (AppConstants.consent == null)
                            requestAds(this);
                        else
                            requestAds(true, this, AppConstants.consent);
                    }

                } else {
                    DialogUtils.showInternetConnectionDialog(this);
                }
                break;

            case R.id.llInApp:
                if (MediaUtils.isNetworkAvailable(this)) {
                    DialogUtils.showBuyAdFreeDialog(this, v -> startPurchase());
                } else {
                    DialogUtils.showInternetConnectionDialog(this);
                }

                break;
            case R.id.llPrivacy:
                if (MediaUtils.isNetworkAvailable(this)) {
                    // Skipped while privacyLoading is set, so repeated taps don't start
                    // overlapping consent requests.
                    if (!privacyLoading)
                        if (AppConstants.consent == null) {
                            requestConsent(this);
                        } else {
                            launchPrivacyPolicy();
                        }
                } else {
                    DialogUtils.showInternetConnectionDialog(this);
                }
                break;
            case R.id.llCheckUpdate:
                DialogUtils.showUpdateCheckDialog(this);
                break;
        }
    }

    private void launchPrivacyPolicy() {
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        // Needs consent, its data and its account to be non-null; callers reach this only after
        // consent is present or just requested.
        intent.putExtra("url", AppConstants.consent.getData().getAccount().getUrlPp());
        startActivity(intent);
    }


    private void openLicenses() {
        startScreen(new Intent(this, LicenseDetailActivity.class));
    }


}
