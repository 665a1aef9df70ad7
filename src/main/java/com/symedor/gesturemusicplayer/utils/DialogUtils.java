/*
 * Builds and shows modal dialogs for update prompts, rating, store navigation, connectivity
 * notices, song deletion, file details, playlist picking and an ad-free purchase. Every method
 * except showRateUsDialog uses one window setup: the layout is set, the background is made
 * transparent, and the width is nine tenths of AppConstants.screenWidth with wrap-content height.
 * Actions that need outside work are handed in as View.OnClickListener callbacks, while playlist
 * reads and writes go through MediaUtils. showAddToPlaylistDialog and populatePlaylists share the
 * dialog, its list view and the song id, and the list is rebuilt after each playlist is created.
 */
package com.symedor.gesturemusicplayer.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DividerItemDecoration;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symedor.gesturemusicplayer.R;
import com.symedor.gesturemusicplayer.adapter.PlaylistPickerAdapter;
import com.symedor.gesturemusicplayer.d.ArtworkItem;
import com.symedor.gesturemusicplayer.datalayers.model.AdsOfThisCategory;
import com.symedor.gesturemusicplayer.utils.view.CustomRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

public class DialogUtils {

    /**
     * Both buttons cancel the dialog; Update Now first calls MediaUtils.openPlayStore with the
     * same context.
     */
    public static void showUpdateCheckDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_update_check_playstore);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // getWindow can return null, and then the dialog keeps its default size and opaque
        // background.
        if (window != null) {
            // Copying the current attributes first keeps the window's other settings, because
            // setAttributes replaces the whole set.
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // This overrides the MATCH_PARENT width set two lines up with nine tenths of the
            // screen width: 1080 becomes 1080 - 108 = 972 px. If AppConstants was never filled
            // in, this is 0 - 0 = 0.
            lp.width = AppConstants.screenWidth - AppConstants.screenWidth / 10;
            window.setAttributes(lp);
        }

        TextView tvUpdateNow = dialog.findViewById(R.id.tvUpdateNow);
        TextView tvLater = dialog.findViewById(R.id.tvLater);
        tvUpdateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaUtils.openPlayStore(context);
                dialog.cancel();
            }
        });
        tvLater.setOnClickListener(view -> {
            dialog.cancel();
        });

        dialog.show();
    }

    /**
     * setCancelable(false) ignores the back key and outside taps, so only the three buttons close
     * this dialog. Only Rate Now calls the callback, after the dismiss; Later and No Thanks just
     * dismiss. Unlike the other dialogs, the width is left at the window default.
     */
    public static void showRateUsDialog(Context context, View.OnClickListener onClickListener) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_for_rate_us);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        TextView dialogLaterButton = dialog.findViewById(R.id.tvLater);
        TextView dialogNoThanksButton = dialog.findViewById(R.id.tvNoThanx);
        TextView dialogRateButton = dialog.findViewById(R.id.tvRateNow);

        ImageView ivRate1 = dialog.findViewById(R.id.ivRate1);
        ImageView ivRate2 = dialog.findViewById(R.id.ivRate2);
        ImageView ivRate3 = dialog.findViewById(R.id.ivRate3);
        ImageView ivRate4 = dialog.findViewById(R.id.ivRate4);
        ImageView ivRate5 = dialog.findViewById(R.id.ivRate5);

        // Each star gets its own Animation object because each carries its own end listener. Stars
        // 2 and 4 use the same resource but separate instances, so their listeners do not clash.
        // One zoom instance is shared by all five stars.
        Animation star1_anim = AnimationUtils.loadAnimation(context, R.anim.enter_from_left);
        Animation star2_anim = AnimationUtils.loadAnimation(context, R.anim.object_rotate);
        Animation star3_anim = AnimationUtils.loadAnimation(context, R.anim.object_rotate_reverse);
        Animation star4_anim = AnimationUtils.loadAnimation(context, R.anim.object_rotate);
        Animation star5_anim = AnimationUtils.loadAnimation(context, R.anim.enter_from_right);
        Animation zoomAnimation = AnimationUtils.loadAnimation(context, R.anim.ad_zoom);

        // Only the first star is revealed here; stars 2 to 5 become visible one by one as
        // animateViews starts them.
        ivRate1.setVisibility(View.VISIBLE);
        ivRate1.clearAnimation();
        ivRate1.startAnimation(star1_anim);
        star1_anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The chain runs one step per finished animation: star 1 ends, it zooms, and star
                // 2 starts; this repeats until star 5.
                animateViews(ivRate1, ivRate2, zoomAnimation, star2_anim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        star2_anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animateViews(ivRate2, ivRate3, zoomAnimation, star3_anim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        star3_anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animateViews(ivRate3, ivRate4, zoomAnimation, star4_anim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        star4_anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animateViews(ivRate4, ivRate5, zoomAnimation, star5_anim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        star5_anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The last star has no successor, so it only zooms and the chain stops.
                ivRate5.startAnimation(zoomAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        dialogLaterButton.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialogNoThanksButton.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialogRateButton.setOnClickListener(v -> {
            dialog.dismiss();
            onClickListener.onClick(v);
        });
        dialog.show();
    }

    /**
     * Hands the sequence from one star to the next: any animation on the finished star is dropped
     * and replaced by the zoom, then the next star is shown and started. Clearing first makes sure
     * a running animation is not left attached when the new one starts.
     */
    private static void animateViews(ImageView viewStop, ImageView viewStart, Animation zoomAnimation, Animation animation) {
        viewStop.clearAnimation();
        viewStop.startAnimation(zoomAnimation);
        viewStart.setVisibility(View.VISIBLE);
        viewStart.clearAnimation();
        viewStart.startAnimation(animation);
    }

    /**
     * The version label is the new_version string followed directly by version, with no separator
     * added. For example, "2.1" is appended exactly as given. Update Now calls the callback
     * without closing the dialog, so the callback decides what happens to it; Later cancels.
     */
    public static void showUpdateAvailableDialog(Context context, String version, View.OnClickListener onClickListener) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_app_update_available);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = AppConstants.screenWidth - AppConstants.screenWidth / 10;
            window.setAttributes(lp);
        }

        TextView tvAppVersion = dialog.findViewById(R.id.tvAppVersion);
        TextView tvUpdateNow = dialog.findViewById(R.id.tvUpdateNow);
        TextView tvLater = dialog.findViewById(R.id.tvLater);
        tvAppVersion.setText(context.getResources().getString(R.string.new_version).concat(version));
        tvUpdateNow.setOnClickListener(onClickListener);
        tvLater.setOnClickListener(view -> dialog.cancel());

        dialog.show();
    }

    /**
     * adInfoBean must not be null, because its logo and name are read straight away.
     * FileStorageUtils.loadImage receives the logo, the name and the name view together. The
     * description is three pieces joined with no added spaces: the prompt string, the app name and
     * the store suffix string.
     */
    public static void showNavigateToPlayStoreDialog(Activity activity, AdsOfThisCategory adInfoBean, View.OnClickListener onClickListener) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_navigate_playstore);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = AppConstants.screenWidth - AppConstants.screenWidth / 10;
            window.setAttributes(lp);
        }

        AppCompatImageView ivAdvApp = dialog.findViewById(R.id.ivAdvAppLogo);
        AppCompatTextView tvAppName = dialog.findViewById(R.id.tvAdvAppName);
        AppCompatTextView tvDescription = dialog.findViewById(R.id.tvAdvDescription);
        AppCompatTextView tvYes = dialog.findViewById(R.id.tvYes);
        AppCompatTextView tvNo = dialog.findViewById(R.id.tvNo);

        FileStorageUtils.loadImage(ivAdvApp, adInfoBean.getAppLogo(), adInfoBean.getAppName(), tvAppName, activity);
        tvDescription.setText(activity.getResources().getString(R.string.are_you_sure_you_want_to_open).concat(adInfoBean.getAppName()).concat(activity.getResources().getString(R.string.in_playstore)));

        // Here the dialog is dismissed before the callback runs, so the callback sees it already
        // closed.
        tvYes.setOnClickListener(view -> {
            dialog.dismiss();
            onClickListener.onClick(view);
        });

        tvNo.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }

    /**
     * The close icon dismisses the dialog. The dialog keeps the default cancelable setting, so
     * back and outside taps also close it.
     */
    public static void showInternetConnectionDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_internet_connection);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = AppConstants.screenWidth - AppConstants.screenWidth / 10;
            window.setAttributes(lp);
        }

        AppCompatImageView ivClose = dialog.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The card flips in as soon as the content is set; the animation starts before show is called
     * and plays when the card is drawn.
     */
    public static void showDeleteSongDialog(Context context, String message, View.OnClickListener onClickListener) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dailog_for_delete_song);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = AppConstants.screenWidth - AppConstants.screenWidth / 10;
            window.setAttributes(lp);
        }

        CardView cardView = dialog.findViewById(R.id.cvMain);
        Animation flipAnim = AnimationUtils.loadAnimation(context, R.anim.flip_left_in);
        cardView.clearAnimation();
        cardView.startAnimation(flipAnim);

        AppCompatTextView tvCancel = dialog.findViewById(R.id.tvCancel);
        AppCompatTextView tvMessage = dialog.findViewById(R.id.tvTextMessage);
        AppCompatTextView tvDelete = dialog.findViewById(R.id.tvDelete);

        tvMessage.setText(message);
        // The check is case-sensitive: a message containing "Playlist" with a capital P keeps the
        // delete label instead of switching to the remove string.
        if (message.contains("playlist")) {
            tvDelete.setText(context.getString(R.string.remove));
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The callback runs before the dismiss, the reverse of the rate and store dialogs. If the
        // callback throws, the dialog stays open.
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onClick(view);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Name, parent and size all come from java.io.File on the given path. For "/music/a.mp3" this
     * shows a.mp3, /music and the formatted length. A path with no parent part shows the word
     * null, and File.length returns 0 for a missing file, so that size is formatted from 0.
     */
    public static void showFileInfoDialog(Context context, String filePath) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_file_info);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = AppConstants.screenWidth - AppConstants.screenWidth / 10;
            window.setAttributes(lp);
        }

        CardView cardView = dialog.findViewById(R.id.cvMain);
        Animation flipAnim = AnimationUtils.loadAnimation(context, R.anim.flip_left_in);
        cardView.clearAnimation();
        cardView.startAnimation(flipAnim);

        TextView tvFileInfo = dialog.findViewById(R.id.tvFileInfo);
        File file = new File(filePath);
        tvFileInfo.setText("Name : " + file.getName() + "\n\nParent : " + file.getParent() + "\n\nSize : " + MediaUtils.formatFileSize(file.length()));

        ImageView ivClose = dialog.findViewById(R.id.ivCancel);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * id is the song being added; it is passed on to populatePlaylists and from there to
     * MediaUtils. The first view depends on whether any playlist exists: with none, the create
     * form is shown instead of the list. getAllPlaylists is queried here and again inside
     * populatePlaylists.
     */
    public static void showAddToPlaylistDialog(Context context, int id) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_add_to_playlist);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = AppConstants.screenWidth - AppConstants.screenWidth / 10;
            window.setAttributes(lp);
        }

        AppCompatEditText edtPlaylist = dialog.findViewById(R.id.edtPlayList);
        Button btnCreatePlaylist = dialog.findViewById(R.id.ivCreatePlaylist);
        CustomRecyclerView rvPlaylist = dialog.findViewById(R.id.rvPlayList);
        CircleImageView ivCreate = dialog.findViewById(R.id.ivCreate);
        AppCompatTextView tvSelectPlaylist = dialog.findViewById(R.id.tvSelectPlaylist);
        LinearLayout llCreatePlaylist = dialog.findViewById(R.id.llCreatePlaylist);
        RelativeLayout rlPlaylistView = dialog.findViewById(R.id.rlPlaylistView);

        if (MediaUtils.getAllPlaylists(context).isEmpty()) {
            rlPlaylistView.setVisibility(View.GONE);
            llCreatePlaylist.setVisibility(View.VISIBLE);
        } else {
            rlPlaylistView.setVisibility(View.VISIBLE);
            llCreatePlaylist.setVisibility(View.GONE);
        }

        populatePlaylists(context, rvPlaylist, id, dialog);

        // These two handlers only switch which panel is visible; neither touches the list
        // contents.
        tvSelectPlaylist.setOnClickListener(view -> {
            rlPlaylistView.setVisibility(View.VISIBLE);
            llCreatePlaylist.setVisibility(View.GONE);
        });
        ivCreate.setOnClickListener(view -> {
            rlPlaylistView.setVisibility(View.GONE);
            llCreatePlaylist.setVisibility(View.VISIBLE);
        });
        btnCreatePlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is trimmed before every check, so "  Road  " is tested and created as
                // "Road", and a name of only spaces counts as empty. An empty name sets an error
                // on the field, and an existing name shows a toast. If createPlaylist returns
                // false, nothing changes and the form stays open.
                if (edtPlaylist.getText().toString().trim().equals("")) {
                    edtPlaylist.setError(context.getString(R.string.please_enter_playlist_name));
                } else if (MediaUtils.playlistExists(context, edtPlaylist.getText().toString().trim())) {
                    Toast.makeText(context, context.getString(R.string.playlist_exist), Toast.LENGTH_SHORT).show();
                } else if (MediaUtils.createPlaylist(context, edtPlaylist.getText().toString().trim())) {
                    rlPlaylistView.setVisibility(View.VISIBLE);
                    llCreatePlaylist.setVisibility(View.GONE);
                    // Repopulating installs a fresh adapter so the new playlist appears in the
                    // list.
                    populatePlaylists(context, rvPlaylist, id, dialog);
                }
            }
        });

        dialog.show();
    }

    /**
     * Reads the playlists again on each call and binds them to a new adapter that holds this exact
     * list. The empty view and empty message cover the case where the list is empty.
     */
    private static void populatePlaylists(Context context, CustomRecyclerView playlistList, int id, Dialog dialog) {
        final ArrayList<ArtworkItem> items = MediaUtils.getAllPlaylists(context);
        playlistList.setEmptyView(dialog.findViewById(R.id.llEmptyViewMain));
        // The divider is added on the first call only; a second call, made after creating a
        // playlist, reuses it.
        if (playlistList.getItemDecorationCount() == 0)
            playlistList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        playlistList.setEmptyMessage(context.getString(R.string.no_playlist_added), false);
        playlistList.setAdapter(new PlaylistPickerAdapter(context, items) {
            @Override
            public void onItemClick(int position) {
                // Each row passes its item's getPosition value together with the song id. A song
                // already in that playlist only shows a toast, and the dialog stays open so
                // another playlist can be chosen. Otherwise the song is added and the dialog
                // closes.
                if (MediaUtils.isSongInPlaylist(context, items.get(position).getPosition(), id)) {
                    Toast.makeText(context, context.getString(R.string.song_exist_playlist), Toast.LENGTH_SHORT).show();
                } else {
                    MediaUtils.addSongToPlaylist(context, context.getContentResolver(), id, items.get(position).getPosition());
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * setCanceledOnTouchOutside(false) stops outside taps from closing the dialog, but the back
     * key still cancels it. Buy calls the callback before dismissing; Cancel only dismisses.
     */
    public static void showBuyAdFreeDialog(Context context, View.OnClickListener onClickListener) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_buy_adfree);
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = AppConstants.screenWidth - AppConstants.screenWidth / 10;
            window.setAttributes(lp);
        }

        AppCompatTextView tvCancel = dialog.findViewById(R.id.tvCancel);
        AppCompatTextView tvBuy = dialog.findViewById(R.id.tvBuy);

        tvBuy.setOnClickListener(view -> {
            onClickListener.onClick(view);
            dialog.dismiss();
        });
        tvCancel.setOnClickListener(view -> {
            dialog.dismiss();
        });

        dialog.show();
    }


}
