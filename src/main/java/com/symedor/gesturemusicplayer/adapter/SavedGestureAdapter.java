/*
 * Lists saved gestures as flat rows, each with its gesture image and the item's getArtist text,
 * using the saved-gesture layout with the tag text and drop-down icon hidden. The bitmap is
 * decoded from the item's bytes on first bind and cached on the AlbumDetails object with
 * setThumbnail. Delete taps go to the abstract onDeleteGesture, and setItems replaces the list and
 * redraws every row.
 */
package com.symedor.gesturemusicplayer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.d.AlbumDetails;
import com.symedor.gesturemusicplayer.utils.MediaUtils;

import java.util.ArrayList;

public abstract class SavedGestureAdapter extends RecyclerView.Adapter {

    ArrayList<AlbumDetails> items = new ArrayList<>();
    Context context;

    public SavedGestureAdapter(Context context, ArrayList<AlbumDetails> items) {
        this.context = context;
        this.items = items;
    }

    public SavedGestureViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_saved_gesture, parent, false);
        return new SavedGestureViewHolder(itemView);
    }

    public void bindViewHolder(final SavedGestureViewHolder holder, final int position) {

        AlbumDetails gesture = items.get(position);
        // With no image bytes the image view is cleared, so a recycled row shows no earlier
        // gesture.
        if (gesture.getImageBytes() != null) {
            Bitmap bitmap;
            // Only an item's first bind decodes; the thumbnail stored here is reused after that.
            if (gesture.getThumbnail() == null) {
                bitmap = MediaUtils.decodeBitmap(gesture.getImageBytes());
                gesture.setThumbnail(bitmap);
            } else {
                bitmap = gesture.getThumbnail();
            }
            Glide.with(context).load(bitmap).into(holder.gestureImage);
        } else {
            Glide.with(context).clear(holder.gestureImage);
        }
        holder.savedMusicText.setText(items.get(position).getArtist());
        // Tag and drop-down views serve the expandable form of this shared layout and are hidden
        // on every bind.
        holder.tagText.setVisibility(View.GONE);
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteGesture(position);
            }
        });
        holder.dropDownImage.setVisibility(View.GONE);
    }

    /**
     * Removing the item is left to the subclass; this adapter does not change its list.
     */
    public abstract void onDeleteGesture(int position);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SavedGestureViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Keeps the given list itself, so changes the caller makes later appear only after a notify
     * call.
     */
    public void setItems(ArrayList<AlbumDetails> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    class SavedGestureViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView gestureImage;
        AppCompatImageView deleteImage;
        AppCompatTextView savedMusicText;
        AppCompatImageView dropDownImage;
        AppCompatTextView tagText;

        public SavedGestureViewHolder(View view) {
            super(view);
            gestureImage = view.findViewById(R.id.ivSavedGesture);
            deleteImage = view.findViewById(R.id.ivDeleteGesture);
            savedMusicText = view.findViewById(R.id.tvSavedMusic);
            dropDownImage = view.findViewById(R.id.ivDropDown);
            tagText = view.findViewById(R.id.tvTag);
        }
    }
}
