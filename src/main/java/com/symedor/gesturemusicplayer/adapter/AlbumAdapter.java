package com.symedor.gesturemusicplayer.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.symedor.gesturemusicplayer.d.SongInfo;

import java.util.ArrayList;

/**
 * Grid adapter for albums: the album/artist tile with the album's name (filePath) over its artist
 * (mimeType), with the same art, gesture badge and clicks.
 */
public abstract class AlbumAdapter extends AlbumArtistAdapter {

    private ArrayList<SongInfo> albums;

    public AlbumAdapter(Context context, ArrayList<SongInfo> albums) {
        super(context, albums);
        this.albums = albums;
    }

    @Override
    public void bindViewHolder(AlbumArtistViewHolder holder, int position) {
        super.bindViewHolder(holder, position);
        // The base tile puts the artist, or the unknown label, in the name line; it moves below
        // the album's name.
        holder.artistNameText.setText(holder.albumNameText.getText());
        holder.albumNameText.setText(albums.get(position).getFilePath());
    }

    @Override
    public void setGesture(int position, boolean isGestureExists) {
        onGestureClick(position, isGestureExists);
    }

    public abstract void onGestureClick(int position, boolean isGestureExists);

    @Override
    public String getSectionTitle(int pos) {
        String name = albums.get(pos).getFilePath();
        return TextUtils.isEmpty(name) ? "" : name.substring(0, 1);
    }
}
