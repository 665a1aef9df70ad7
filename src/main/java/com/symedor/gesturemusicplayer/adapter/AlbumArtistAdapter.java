/*
 * Binds a list of SongInfo records to grid cells, each with a gesture image, a name, a count line
 * and a cover loaded by Glide. RecyclerView's create and bind calls are passed to
 * createItemViewHolder and bindViewHolder, which cast to the inner holder type, so every holder
 * bound here must come from this adapter. Decoded gesture bitmaps are stored back on the SongInfo
 * objects of the caller's list, so that list is changed in place. Clicks go to two abstract
 * callbacks a subclass supplies, and getSectionTitle feeds the fast-scroll labels.
 */
package com.symedor.gesturemusicplayer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.d.SongInfo;
import com.symedor.gesturemusicplayer.utils.AppConstants;
import com.symedor.gesturemusicplayer.utils.MediaTextUtils;
import com.symedor.gesturemusicplayer.utils.MediaUtils;
import com.futuremind.recyclerviewfastscroll.SectionTitleProvider;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public abstract class AlbumArtistAdapter extends RecyclerView.Adapter implements SectionTitleProvider {

    private Context context;
    private ArrayList<SongInfo> albums;
    /**
     * Copied from AppConstants once, when the adapter is built.
     */
    private final String unknownLabel;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((AlbumArtistViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public AlbumArtistAdapter(Context context, ArrayList<SongInfo> albums) {
        this.context = context;
        this.albums = albums;
        this.unknownLabel = AppConstants.unknownArtistName;
    }

    public AlbumArtistViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_grid_album_artist, parent, false);
        return new AlbumArtistViewHolder(v);
    }

    public void bindViewHolder(AlbumArtistViewHolder holder, int position) {

        // PlaylistAdapter inflates the same grid layout and uses ivDelete, so this adapter hides
        // it on every bind.
        holder.deleteImage.setVisibility(View.GONE);
        Bitmap artwork;
        SongInfo item = albums.get(position);
        // Bytes are decoded only on an item's first bind; the bitmap is kept with setArtwork and
        // reused when the row scrolls back into view.
        if (item.getImageData() != null) {
            if (item.getArtwork() == null) {
                artwork = MediaUtils.decodeBitmap(item.getImageData());
                item.setArtwork(artwork);
            } else {
                artwork = item.getArtwork();
            }
            Glide.with(context).load(artwork).into(holder.gestureImage);
        } else {
            // Items without gesture bytes get the add-gesture drawable, which also replaces any
            // image a recycled holder still shows.
            Glide.with(context).load(context.getResources().getDrawable(R.drawable.drawable_add_gesture_bg_inverse)).into(holder.gestureImage);
        }
        // getMimeType is read as the displayed name, here and in getSectionTitle.
        String artist = albums.get(position).getMimeType();
        // A missing or "<unknown>" name is shown with the generic label
        boolean unknown = artist == null || artist.equals("<unknown>");
        holder.albumNameText.setText(unknown ? unknownLabel : artist);
        // getPosition and getIndex are taken as the album and song counts for the count line.
        int noOfAlbums = albums.get(position).getPosition();
        int noOfSongs = albums.get(position).getIndex();

        // For an unknown name buildCountText is called once with the flag true; otherwise it is
        // called with false, then again with true, and the two results are joined.
        String trackCountMessage = MediaTextUtils.buildCountText(context, noOfAlbums, noOfSongs, unknown);
        // The album part ends with the separator; the song part follows it.
        if (!unknown)
            trackCountMessage += MediaTextUtils.buildCountText(context, noOfAlbums, noOfSongs, true);
        holder.artistNameText.setText(trackCountMessage);

        // Placeholder and error both use the empty-artist drawable, so a cover is shown even when
        // the getTitle source is null or fails to load.
        RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder(R.drawable
                .drawable_empty_artist)
                .error(R.drawable.drawable_empty_artist)
                .priority(Priority.IMMEDIATE).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(context).load(albums.get(position).getTitle()).apply(requestOptions).into(holder.albumCover);

        // The name passed on is read back from the row's tvAlbumName text, so an unknown row
        // reports the generic label rather than the raw name.
        holder.itemView.setOnClickListener(view -> onAlbumClick(position, ((TextView) view.findViewById(R.id.tvAlbumName)).getText().toString().trim(), context.getString(R.string.all_songs)));

        // Whether the item has gesture bytes is checked when the icon is tapped, not when the row
        // was bound.
        holder.gestureImage.setOnClickListener(view -> {
            if (albums.get(position).getImageData() != null) {
                setGesture(position, true);
            } else {
                setGesture(position, false);
            }
        });
    }

    /**
     * isGestureExists is true exactly when the item holds image bytes at tap time.
     */
    public abstract void setGesture(int position, boolean isGestureExists);

    /**
     * title is always the all-songs string.
     */
    public abstract void onAlbumClick(int position, String name, String title);

    @Override
    public String getSectionTitle(int pos) {
        // Uses the raw name, not the label, so "<unknown>" sorts under "<"; a missing or empty
        // name has no title.
        String name = albums.get(pos).getMimeType();
        return TextUtils.isEmpty(name) ? "" : name.substring(0, 1);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    protected class AlbumArtistViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView albumNameText, artistNameText;
        AppCompatImageView albumCover;
        CircleImageView gestureImage;
        CircleImageView deleteImage;

        public AlbumArtistViewHolder(View view) {
            super(view);
            albumNameText = view.findViewById(R.id.tvAlbumName);
            artistNameText = view.findViewById(R.id.tvArtistName);
            albumCover = view.findViewById(R.id.ivAlbumCover);
            gestureImage = view.findViewById(R.id.ivGesture);
            albumCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            deleteImage = view.findViewById(R.id.ivDelete);
        }
    }
}
