/*
 * Binds TrackItem records to song rows with a highlight for the current track, a gesture image, a
 * duration, two text fields and a Glide-loaded cover. Each row wires a popup menu whose entries
 * call the abstract hooks for playlist, queue, delete, album and artist actions, or DialogUtils
 * and MediaUtils for file info and sharing. The current track is matched by getTrackNumber against
 * the id given at construction, while deletion checks PlaybackManager's current track at click
 * time. Gesture bitmaps are decoded once per item and cached on the TrackItem.
 */
package com.symedor.gesturemusicplayer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.manager.PlaybackManager;
import com.symedor.gesturemusicplayer.d.TrackItem;
import com.symedor.gesturemusicplayer.utils.DialogUtils;
import com.symedor.gesturemusicplayer.utils.MediaTextUtils;
import com.symedor.gesturemusicplayer.utils.MediaUtils;
import com.futuremind.recyclerviewfastscroll.SectionTitleProvider;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public abstract class TrackListAdapter extends RecyclerView.Adapter implements SectionTitleProvider {

    ArrayList<TrackItem> songs = new ArrayList<>();
    /**
     * Compared with each item's getTrackNumber to pick the row background; set only by the
     * constructor.
     */
    int currentSongId = -1;
    Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((TrackViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public TrackListAdapter(Context context, ArrayList<TrackItem> items, int currentItemId) {
        this.context = context;
        songs = items;
        currentSongId = currentItemId;
    }

    public TrackViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_tracks, parent, false);
        return new TrackViewHolder(itemView);
    }

    public void bindViewHolder(TrackViewHolder holder, int position) {
        // Both branches set a color, so a recycled row never keeps the highlight of the row it
        // showed before.
        if (currentSongId == songs.get(position).getTrackNumber()) {
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.gray_current_song));
        } else {
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        Bitmap artwork;
        TrackItem trackItem = songs.get(position);
        // Decodes the cover bytes once and keeps the bitmap with setCover for later binds.
        if (trackItem.getCoverBytes() != null) {
            if (trackItem.getCover() == null) {
                artwork = MediaUtils.decodeBitmap(trackItem.getCoverBytes());
                trackItem.setCover(artwork);
            } else {
                artwork = trackItem.getCover();
            }
            Glide.with(context).load(artwork).into(holder.gestureImage);
        } else {
            // Uses drawable_add_gesture_bg, not the inverse drawable of the grid adapters.
            Glide.with(context).load(context.getResources().getDrawable(R.drawable.drawable_add_gesture_bg)).into(holder.gestureImage);
        }
        // The layout's delete icon is hidden in every row.
        holder.deleteButton.setVisibility(View.GONE);
        // getDurationSeconds is parsed as a long; any value Long.parseLong rejects, null included,
        // leaves the duration text empty and only prints the stack trace.
        String time = "";
        try {
            time = MediaTextUtils.formatDuration(Long.parseLong(songs.get(position).getDurationSeconds()));
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        holder.durationText.setText(time);
        holder.artistText.setText(songs.get(position).getArtist());
        // titleText shows getAlbum and artistText shows getArtist; getAlbum also supplies the
        // section letter.
        holder.titleText.setText(songs.get(position).getAlbum());

        // override(100) asks Glide for a 100 by 100 pixel image, and placeholder and error both
        // show the empty-song drawable.
        RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder(R.drawable
                .drawable_empty_song)
                .error(R.drawable.drawable_empty_song).priority(Priority.IMMEDIATE)
                .override(100).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(context).load(songs.get(position).getTitle()).apply(requestOptions).into(holder.coverImage);
        holder.moreOptions.setOnClickListener(view -> {
            // A new popup is built on each tap of the more-options icon and anchored to it.
            PopupMenu popup = new PopupMenu(context, view);
            popup.getMenuInflater().inflate(R.menu.list_item_option, popup.getMenu());
            popup.show();
            // The listener is set after show, which still works because items can only be tapped
            // once the menu is visible.
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Every path returns true, so the menu treats any click as handled, even for
                    // ids not listed.
                    switch (item.getItemId()) {
                        case R.id.add_to_playlist:
                            addToPlaylist(position);
                            break;
                        case R.id.add_to_que:
                            addToQueue(position);
                            break;
                        case R.id.delete:
                            // The confirm listener runs only if the dialog invokes it.
                            DialogUtils.showDeleteSongDialog(context, context.getString(R.string.delete_audio_file), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The song that is playing right now cannot be deleted
                                    if (PlaybackManager.getInstance().getCurrent().getTrackNumber() != songs.get(position).getTrackNumber()) {
                                        // deleteSong receives the track number as songId along
                                        // with the row position.
                                        deleteSong(songs.get(position).getTrackNumber(), position);
                                    } else {
                                        Toast.makeText(context, context.getString(R.string.song_currently_playing), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            break;
                        case R.id.fileInfo:
                            // getGenre is passed as the file reference to both the info dialog and
                            // the share call.
                            DialogUtils.showFileInfoDialog(context, songs.get(position).getGenre());
                            break;
                        case R.id.share:
                            MediaUtils.shareSong(context, songs.get(position).getGenre());
                            break;
                        case R.id.go_to_artist:
                            // The artist name is sent with the all-songs string as title.
                            navigateToArtist(position, songs.get(position).getArtist(), context.getString(R.string.all_songs));
                            break;
                        case R.id.go_to_album:
                            // getPath is passed as albumName and getArtist as artist.
                            navigateToAlbum(position, songs.get(position).getPath(), songs.get(position).getArtist());
                            break;
                    }
                    return true;
                }
            });
        });

        // Cover bytes are checked at tap time to tell setGesture whether a gesture already exists.
        holder.gestureImage.setOnClickListener(view -> {
            if (songs.get(position).getCoverBytes() != null) {
                setGesture(position, true);
            } else {
                setGesture(position, false);
            }
        });

        // Only taps on the row layout start playback; the gesture and options icons have their own
        // listeners.
        holder.rowLayout.setOnClickListener(view -> playSong(position));


    }

    @Override
    public String getSectionTitle(int pos) {
        // Returns the first character of getAlbum, the same text shown in titleText.
        return songs.get(pos).getAlbum().substring(0, 1);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Called only after the confirm dialog and the current-track check both pass.
     */
    protected abstract void deleteSong(int songId, int position);
    public abstract void addToPlaylist(int position);
    protected abstract void addToQueue(int position);
    public abstract void playSong(int position);
    protected abstract void navigateToAlbum(int position, String albumName, String artist);
    public abstract void setGesture(int position, boolean isGestureExists);
    public abstract void navigateToArtist(int position, String artistName, String title);


    public class TrackViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rowLayout;
        AppCompatTextView titleText, artistText, durationText;
        AppCompatImageView coverImage, moreOptions, deleteButton;
        CircleImageView gestureImage;

        public TrackViewHolder(View view) {
            super(view);
            rowLayout = view.findViewById(R.id.rlAllTracks);
            titleText = view.findViewById(R.id.tvSongName);
            artistText = view.findViewById(R.id.tvSongArtistName);
            durationText = view.findViewById(R.id.tvSongTime);
            coverImage = view.findViewById(R.id.ivSongCoverImage);
            moreOptions = view.findViewById(R.id.ivMoreOptions);
            gestureImage = view.findViewById(R.id.ivGesture);
            deleteButton = view.findViewById(R.id.ivDelete);
        }
    }
}
