/*
 * Shows a list of AdsOfThisCategory as tappable rows. The owner passes a list at construction and
 * may swap it later with setAds, which redraws every row. Each bind hands the row's logo, its
 * name, the name view and the context cast to Activity to FileStorageUtils.loadImage, and it sends
 * taps to the subclass with the row's position and ad.
 */
package com.symedor.gesturemusicplayer.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.datalayers.model.AdsOfThisCategory;
import com.symedor.gesturemusicplayer.utils.FileStorageUtils;

import java.util.List;

/**
 * Abstract adapter for the app centre: each advertised app's logo and name in an
 * item_advertisement row. Subclasses decide what a tap does through onAdClick.
 */
public abstract class AdvertisementAdapter extends RecyclerView.Adapter
{
    Context context;
    /**
     * Held by reference and must not be null, since getItemCount reads its size.
     */
    List<AdsOfThisCategory> ads;

    class AdViewHolder extends RecyclerView.ViewHolder
    {
        AppCompatImageView ivAppLogo;
        AppCompatTextView tvAppName;

        public AdViewHolder(View view)
        {
            super(view);
            ivAppLogo = view.findViewById(R.id.ivAppLogo);
            tvAppName = view.findViewById(R.id.tvAppName);
        }
    }

    /**
     * The context must be an Activity: binding casts it, and any other context throws
     * ClassCastException at the first bind.
     */
    public AdvertisementAdapter(Context context, List<AdsOfThisCategory> ads)
    {
        this.context = context;
        this.ads = ads;
    }

    public void setAds(List<AdsOfThisCategory> ads)
    {
        this.ads = ads;
        // There is no per-item diff, so every visible row is rebound against the new list.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        return new AdViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_advertisement, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        AdViewHolder holder = (AdViewHolder) viewHolder;
        AdsOfThisCategory ad = ads.get(position);
        // Sets the name and starts the logo load.
        FileStorageUtils.loadImage(holder.ivAppLogo, ad.getAppLogo(), ad.getAppName(), holder.tvAppName, (Activity) context);
        holder.itemView.setOnClickListener(v -> onAdClick(position, ad));
    }

    @Override
    public int getItemCount()
    {
        return ads.size();
    }

    public abstract void onAdClick(int i, AdsOfThisCategory ad);
}
