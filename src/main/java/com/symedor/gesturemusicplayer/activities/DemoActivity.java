/*
 * Builds a promotion screen from the change-status part of the stored JSON. It shows a logo loaded
 * with Glide, a description, and a button label, and it opens the status's store URL when the
 * label is tapped. Back closes the whole task through finishAffinity instead of returning to an
 * earlier screen.
 */
package com.symedor.gesturemusicplayer.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.datalayers.model.AdDataResponse;
import com.symedor.gesturemusicplayer.datalayers.model.ChangeStatus;
import com.symedor.gesturemusicplayer.c.OnRefreshListener;
import com.symedor.gesturemusicplayer.utils.FileStorageUtils;
import com.google.gson.Gson;

public class DemoActivity extends BaseActivity
{
    @BindView(R.id.ivLogo)
    AppCompatImageView ivLogo;
    @BindView(R.id.tvName)
    AppCompatTextView tvName;
    @BindView(R.id.tvDescription)
    AppCompatTextView tvDescription;
    @BindView(R.id.tvNavigate)
    AppCompatTextView tvNavigate;
    AdDataResponse adResponse;

    @Override
    protected Integer getLayoutId()
    {
        return R.layout.activity_demo;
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
        loadAdData();
    }

    private void loadAdData()
    {
        String inputData = FileStorageUtils.readFromDataFile(this);
        Gson gson = new Gson();
        // Kept in a field because onViewClicked reads the store URL from it later.
        adResponse = gson.fromJson(inputData, AdDataResponse.class);
        ChangeStatus changeStatus= adResponse.getChangeStatus();
        // A failed logo load is only logged, so the text fields below are still filled.
        try
        {
            Glide.with(this).load(changeStatus.getAppLogo()).into(ivLogo);
        } catch (Exception exception)
        {
            exception.printStackTrace();
        }
        tvDescription.setText(changeStatus.getDescription());
        // Button text may hold "name##label"
        if (changeStatus.getButtonText().split("##").length==2)
        {
            String[] separated=changeStatus.getButtonText().split("##");
            tvName.setText(separated[0]);
            tvNavigate.setText(separated[1]);
        }
        else tvNavigate.setText(changeStatus.getButtonText());
    }
    /**
     * Skips a null or empty url and swallows any failure to start the view intent.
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

    @Override
    public void onBackPressed()
    {
        // Finishes this activity and all activities below it in the same task.
        finishAffinity();
    }

    @OnClick(R.id.tvNavigate)
    public void onViewClicked()
    {
        openUrl(adResponse.getChangeStatus().getPlayStoreUrl());
    }
}
