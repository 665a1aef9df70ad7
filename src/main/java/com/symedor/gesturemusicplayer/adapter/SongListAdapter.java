/*
 * Lists TrackItem rows for one collection, with the from string deciding whether the delete button
 * shows. Binding fills the text, the duration and the images, and each row's taps and popup menu
 * either act here or call the subclass's abstract hooks with the row position. Deleting a file
 * reaches beyond the list: it checks PlaybackManager's current track, passes the removed track's
 * number to PlaybackQueue.removeTrack and, through a cast of the context to MainActivity, updates
 * the total-songs header, sets allTracksStale and calls refreshQueue. The songs list is held by
 * reference and shrunk in place, so the caller's list loses the row too.
 */
package com.symedor.gesturemusicplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.activities.MainActivity;
import com.symedor.gesturemusicplayer.d.TrackItem;
import com.symedor.gesturemusicplayer.manager.PlaybackManager;
import com.symedor.gesturemusicplayer.manager.PlaybackQueue;
import com.symedor.gesturemusicplayer.utils.AppConstants;
import com.symedor.gesturemusicplayer.utils.DialogUtils;
import com.symedor.gesturemusicplayer.utils.MediaTextUtils;
import com.symedor.gesturemusicplayer.utils.MediaUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * The songs of one album, artist or playlist, from being the AppConstants from-key. Rows show the
 * song's gesture image when it has one, and in playlist mode a delete button that removes the song
 * from the playlist. The row menu's file actions are handled here; the rest go to the subclass.
 */
public abstract class SongListAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<TrackItem> songs;
    /**
     * Compared with AppConstants.fromPlaylistKey through equals at every bind, so it must not be
     * null.
     */
    String from;

    /**
     * The context must be a MainActivity, because deleteSong casts it; another context throws
     * ClassCastException on a successful delete.
     */
    public SongListAdapter(Context context, ArrayList<TrackItem> songs, String from) {
        this.context = context;
        this.songs = songs;
        this.from = from;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_tracks, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SongViewHolder holder = (SongViewHolder) viewHolder;
        TrackItem song = songs.get(position);
        holder.titleText.setText(song.getAlbum());
        holder.artistText.setText(song.getArtist());
        // getDurationSeconds holds text parsed as a long, so a null or non-numeric value throws
        // NumberFormatException during binding.
        holder.durationText.setText(MediaTextUtils.formatDuration(Long.parseLong(song.getDurationSeconds())));
        // Placeholder and error are both drawable_empty_song, so a missing or failing image and a
        // recycled row still loading all show the same empty art.
        Glide.with(context).load(song.getTitle()).apply(new RequestOptions().centerCrop()
                .placeholder(R.drawable.drawable_empty_song).error(R.drawable.drawable_empty_song)).into(holder.coverImage);
        // The else branch is needed because holders are recycled; without it a row with no cover
        // bytes would keep the previous song's gesture image.
        if (song.getCoverBytes() != null) {
            // Decoded once and kept on the song, like the other lists do.
            if (song.getCover() == null) {
                // Keeping the decoded bitmap on the song means later binds of the same song skip
                // decoding.
                song.setCover(MediaUtils.decodeBitmap(song.getCoverBytes()));
            }
            holder.gestureImage.setVisibility(View.VISIBLE);
            Glide.with(context).load(song.getCover()).into(holder.gestureImage);
        } else {
            holder.gestureImage.setVisibility(View.GONE);
        }
        // The delete button is visible only in playlist mode, though its click listener is set on
        // every row.
        holder.deleteButton.setVisibility(from.equals(AppConstants.fromPlaylistKey) ? View.VISIBLE : View.GONE);
        holder.deleteButton.setOnClickListener(view -> onDeleteClick(position));
        holder.moreOptions.setOnClickListener(view -> showMenu(view, position));
        holder.itemView.setOnClickListener(view -> onItemClick(position));
    }

    private void showMenu(View anchor, int position) {
        PopupMenu popup = new PopupMenu(context, anchor);
        popup.getMenuInflater().inflate(R.menu.list_item_option, popup.getMenu());
        popup.setOnMenuItemClickListener(item -> {
            // The song is looked up when an item is picked, not when the menu is built.
            TrackItem song = songs.get(position);
            switch (item.getItemId()) {
                case R.id.add_to_playlist:
                    onAddToPlaylistClick(position);
                    break;
                case R.id.add_to_que:
                    onAddToQueueClick(position);
                    break;
                case R.id.delete:
                    // The file is deleted only from the dialog's confirm callback, never straight
                    // from the menu.
                    DialogUtils.showDeleteSongDialog(context, context.getString(R.string.delete_audio_file), view -> deleteSong(position));
                    break;
                case R.id.fileInfo:
                    DialogUtils.showFileInfoDialog(context, song.getGenre());
                    break;
                case R.id.share:
                    MediaUtils.shareSong(context, song.getGenre());
                    break;
                case R.id.go_to_album:
                    // onAlbumClick receives getPath() as its album name argument and getArtist()
                    // as the artist.
                    onAlbumClick(position, song.getPath(), song.getArtist());
                    break;
                case R.id.go_to_artist:
                    onArtistClick(position, song.getArtist(), context.getString(R.string.all_songs));
                    break;
            }
            // Returning true marks every click as handled, including ids not matched above.
            return true;
        });
        popup.show();
    }

    /**
     * Deletes the song's file, unless it is the song playing, and drops its row and its places
     * in the shared queue; the header count follows and All Tracks reloads when next selected.
     */
    private void deleteSong(int position) {
        TrackItem current = PlaybackManager.getInstance().getCurrent();
        // Matching is by track number; when nothing is playing, current is null and the delete
        // goes ahead.
        if (current != null && current.getTrackNumber() == songs.get(position).getTrackNumber()) {
            Toast.makeText(context, context.getString(R.string.song_currently_playing), Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(songs.get(position).getGenre());
        // When delete returns false, for example for a missing file, nothing changes and no
        // message appears.
        if (file.delete()) {
            // Asks the media scanner to rescan the path so the media store drops the entry.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            Toast.makeText(context, context.getString(R.string.delete), Toast.LENGTH_SHORT).show();
            // remove returns the dropped song, whose track number goes to the queue; the list is
            // already shorter when the header is written, so five songs become "4 " followed by
            // the songs label.
            PlaybackQueue.removeTrack(songs.remove(position).getTrackNumber());
            notifyDataSetChanged();
            MainActivity main = (MainActivity) context;
            ((TextView) main.findViewById(R.id.tvTotalSongs)).setText(songs.size() + " " + context.getString(R.string.songs));
            main.allTracksStale = true;
            main.refreshQueue(true);
        }
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public abstract void onDeleteClick(int position);

    public abstract void onItemClick(int position);

    public abstract void onAddToPlaylistClick(int position);

    protected abstract void onAlbumClick(int position, String albumName, String artist);

    public abstract void onArtistClick(int position, String artistName, String title);

    protected abstract void onAddToQueueClick(int position);

    /**
     * Looks up the row's views once, so binding does not search the layout each time.
     */
    class SongViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView titleText, artistText, durationText;
        AppCompatImageView coverImage, moreOptions, deleteButton;
        CircleImageView gestureImage;

        SongViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.tvSongName);
            artistText = view.findViewById(R.id.tvSongArtistName);
            durationText = view.findViewById(R.id.tvSongTime);
            coverImage = view.findViewById(R.id.ivSongCoverImage);
            moreOptions = view.findViewById(R.id.ivMoreOptions);
            deleteButton = view.findViewById(R.id.ivDelete);
            gestureImage = view.findViewById(R.id.ivGesture);
        }
    }
}
