/*
 * Shows a list of ads that are parsed from a locally stored JSON file once a load reports back.
 * onCreate binds the views, then sets up an adapter with an empty list and a waiting message, then
 * calls loadAd(this). The load answers through adLoad. On success, adLoad parses the stored file
 * with Gson and shows the ads of the first data entry, or a no-ads message. On failure, it shows a
 * store error. Tapping an ad opens a dialog whose action opens the ad's store link. Tapping the
 * banner opens the privacy page once a response has been parsed.
 */
package com.symedor.gesturemusicplayer.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.adapter.AdvertisementAdapter;
import com.symedor.gesturemusicplayer.datalayers.model.AdData;
import com.symedor.gesturemusicplayer.datalayers.model.AdDataResponse;
import com.symedor.gesturemusicplayer.datalayers.model.AdsOfThisCategory;
import com.symedor.gesturemusicplayer.datalayers.serverad.OnAdLoaded;
import com.symedor.gesturemusicplayer.c.OnRefreshListener;
import com.symedor.gesturemusicplayer.utils.DialogUtils;
import com.symedor.gesturemusicplayer.utils.FileStorageUtils;
import com.symedor.gesturemusicplayer.utils.view.CustomRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AdvertisementActivity extends BaseActivity implements OnAdLoaded
{
    @BindView(R.id.rvAdvertise)
    CustomRecyclerView rvAdvertise;
    @BindView(R.id.rlAdsbyAdtorque)
    RelativeLayout rlAdsbyAdtorque;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    AdvertisementAdapter adapter;
    List<AdsOfThisCategory> ads = new ArrayList<>();
    /**
     * Null until adLoad succeeds. openPrivacyPolicy checks it, so banner taps before then do
     * nothing.
     */
    AdDataResponse adResponse;

    @Override
    protected Integer getLayoutId()
    {
        return R.layout.activity_advertisement;
    }

    @Override
    protected OnRefreshListener getAdCallback()
    {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Views must be bound before setupAdapter uses rvAdvertise.
        ButterKnife.bind(this);
        setupAdapter();
        loadAds();

    }

    private void loadAds()
    {
        loadAd(this);
    }

    private void setupAdapter()
    {
        // Starts with an empty list, so the recycler view shows its empty view until showAds
        // supplies data.
        adapter = new AdvertisementAdapter(this, new ArrayList<>())
        {
            @Override
            public void onAdClick(int i, AdsOfThisCategory ad)
            {
                DialogUtils.showNavigateToPlayStoreDialog(AdvertisementActivity.this, ad, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        openUrl(ad.getPlayStoreUrl());
                    }
                });
            }
        };
        rvAdvertise.setAdapter(adapter);
        rvAdvertise.setEmptyView(llEmptyViewMain);
        // The "please wait" empty view stays until the answer arrives or the load fails.
        rvAdvertise.setEmptyMessage(getString(R.string.please_wait), true);

    }

    /**
     * Ignores a null or empty url. Any exception from starting the view intent, such as no app
     * able to handle it, is swallowed.
     */
    private void openUrl(String url)
    {
        if (!TextUtils.isEmpty(url))
        {
            try
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception exception)
            {

            }
        }
    }

    /**
     * Callback for loadAd. Both branches do nothing when rvAdvertise is null.
     */
    @Override
    public void adLoad(boolean loaded)
    {
        if (loaded)
        {
            if (rvAdvertise != null)
            {
                String inputData = FileStorageUtils.readFromDataFile(this);
                Gson gson = new Gson();
                // Parses the file saved by FileStorageUtils. The result is kept in adResponse for
                // the privacy link.
                adResponse = gson.fromJson(inputData, AdDataResponse.class);
                // Only the first data entry is read, so the response must hold at least one.
                AdData adData = adResponse.getData().get(0);
                ads = adData.getAdsOfThisCategory();
                // With no ads, the empty view stops waiting and says so.
                if (ads.size() > 0)
                {
                    showAds();
                } else
                {
                    rvAdvertise.setEmptyMessage(getString(R.string.no_ads), false);
                }

            }
        } else
        {
            if (rvAdvertise != null)
            {
                // Re-attaches the empty view before replacing the waiting message with the error
                // text.
                rvAdvertise.setEmptyView(llEmptyViewMain);
                rvAdvertise.setEmptyMessage("Store Error", false);
            }
        }
    }

    private void showAds()
    {
        adapter.setAds(ads);
    }

    @OnClick(R.id.rlAdsbyAdtorque)
    public void onViewClicked()
    {
        openPrivacyPolicy();
    }

    /**
     * Passes the privacy URL from the parsed response to PrivacyPolicyActivity under the extra key
     * "url".
     */
    private void openPrivacyPolicy()
    {
        if (adResponse != null)
        {
            Intent intent = new Intent(this, PrivacyPolicyActivity.class);
            intent.putExtra("url", adResponse.getPrivacyUrl());
            startScreen(intent);
        }
    }
}
