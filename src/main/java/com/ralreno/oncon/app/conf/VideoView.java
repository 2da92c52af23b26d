/*
 * A member tile that layers a head image, name, status texts, lock icon and loading indicator over
 * a swappable video player. setVideoType creates the player at child 0 of videoRoot: a
 * QNRTVideoView for webrtc or a PLVideoView otherwise. It also hands the player the loading and
 * head views. Most playback methods delegate to that player, so setVideoType must run first. The
 * show and reset methods switch between head and status states and hide and pause the video, while
 * setCameraOpen shows the player and starts a URL. setMobile and setMobileDefaultHead keep mobile,
 * defaultHead and the view tag in step.
 */
package com.ralreno.oncon.app.conf;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralreno.oncon.R;
import com.ralreno.oncon.app.conf.videoview.PLVideoView;
import com.ralreno.oncon.app.conf.videoview.QNRTVideoView;
import com.ralreno.oncon.application.MyApplication;

import unnamed.AppConfig;
import unnamed.ConfMember;
import unnamed.VideoPlayer;

public class VideoView extends FrameLayout{

    /**
     * Message 1001 hides both the head and loading views, and 1002 shows both; other codes are
     * ignored.
     */
    public class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1001) {
                headView.setVisibility(GONE);
                loadingView.setVisibility(GONE);
            } else if (msg.what == 1002) {
                headView.setVisibility(VISIBLE);
                loadingView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Number of the member shown; empty when no member is set. The two setMobile methods also copy
     * it into the view tag under R.id.mobile.
     */
    public String mobile = "";
    public MemHeadView headView;
    public View loadingView;
    public TextView nameText;
    public TextView cameraClosedText;
    public TextView sharingText;
    public ImageView lockIcon;

    /**
     * True after setMobileDefaultHead and false after setMobile; panels read it to tell whether
     * the placeholder head is up.
     */
    public boolean defaultHead = false;

    /**
     * Set by setIsInBigMode and read by setIsInCall and setIsMain to choose text colours.
     */
    public boolean bigMode = false;

    public FrameLayout videoRoot;
    /**
     * Child index where addSurfaceView inserts. Index 1 requires videoRoot to hold at least one
     * child already, such as the player at index 0, or addView throws.
     */
    public int insertIndex = 1;

    /**
     * Guards player creation in setVideoType.
     */
    public final Object lock = new Object();

    public VideoPlayer player;

    /**
     * webrtc selects a QNRTVideoView and normal a PLVideoView.
     */
    public enum VideoType {
        normal,
        webrtc
    }

    public VideoType videoType;
    /**
     * Last listener set, kept so that a player created later by setVideoType receives it too.
     */
    public View.OnClickListener onClickListener;

    public VideoView(Context context) {
        super(context);

        new MessageHandler();
        initViews();
    }

    public VideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        new MessageHandler();
        initViews();
    }

    public VideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        new MessageHandler();
        initViews();
    }

    @TargetApi(21)
    public VideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        new MessageHandler();
        initViews();
    }

    /**
     * Shows the head and hides loading and the status texts; the video is then hidden and paused.
     * This matches showHeadAndStop.
     */
    public void resetToHead() {
        cameraClosedText.setVisibility(View.GONE);
        sharingText.setVisibility(View.GONE);
        if(loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
        if(headView.getVisibility() == View.GONE) {
            headView.setVisibility(View.VISIBLE);
        }
        hideVideo();
        pause();
    }

    /**
     * Shows the head with no status text, hides loading, and leaves the video hidden and paused.
     */
    public void showHeadAndStop() {
        cameraClosedText.setVisibility(View.GONE);
        sharingText.setVisibility(View.GONE);
        if(loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
        if(headView.getVisibility() == View.GONE) {
            headView.setVisibility(View.VISIBLE);
        }
        hideVideo();
        pause();
    }

    /**
     * Like showHeadAndStop, but with the sharing text visible.
     */
    public void showSharing() {
        cameraClosedText.setVisibility(View.GONE);
        sharingText.setVisibility(View.VISIBLE);
        if(loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
        if(headView.getVisibility() == View.GONE) {
            headView.setVisibility(View.VISIBLE);
        }
        hideVideo();
        pause();
    }

    /**
     * Hides the head so video can show. The video is still hidden and paused, so playback must be
     * started afterwards.
     */
    public void showVideo() {
        cameraClosedText.setVisibility(View.GONE);
        sharingText.setVisibility(View.GONE);
        if(loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
        if(headView.getVisibility() == View.VISIBLE) {
            headView.setVisibility(View.GONE);
        }
        hideVideo();
        pause();
    }

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.app_conf_video_view, this);
        videoRoot = findViewById(R.id.video_root);
        headView = findViewById(R.id.memhead);
        loadingView = findViewById(R.id.loading);
        nameText = findViewById(R.id.name);
        cameraClosedText = findViewById(R.id.cameraClosed);
        sharingText = findViewById(R.id.sharing);
        lockIcon = findViewById(R.id.lock);
    }

    /**
     * Moves a SurfaceView into videoRoot, or only raises it if it is already there; other views
     * and null are ignored. bringToFront after the insert moves the view to the last child
     * position, so it ends above the player whatever insertIndex is.
     */
    public void addSurfaceView(View view, FrameLayout.LayoutParams params) {
        if(view != null && view instanceof SurfaceView) {
            ViewParent parent = view.getParent();
            if(parent != null) {
                if(parent == videoRoot) {
                    view.bringToFront();
                    ((SurfaceView)view).setZOrderOnTop(true);
                    ((SurfaceView)view).setZOrderMediaOverlay(true);
                } else {
                    ((ViewGroup)parent).removeView(view);
                    videoRoot.addView(view, insertIndex, params);
                    view.bringToFront();
                    ((SurfaceView)view).setZOrderOnTop(true);
                    ((SurfaceView)view).setZOrderMediaOverlay(true);
                }
            } else {
                videoRoot.addView(view, insertIndex, params);
                view.bringToFront();
                ((SurfaceView)view).setZOrderOnTop(true);
                ((SurfaceView)view).setZOrderMediaOverlay(true);
            }
        }
    }

    public void removeVideoView(View view) {
        videoRoot.removeView(view);
    }

    /**
     * True only when the view's direct parent is videoRoot.
     */
    public boolean isChildOfRoot(View view) {
        if(view != null && view.getParent() != null && view.getParent() == videoRoot) {
            return true;
        }
        return false;
    }

    /**
     * pause, raiseOverlay, stop and hideVideo delegate without null checks, so they throw until
     * setVideoType has created the player.
     */
    public void pause() {
        player.pause();
    }

    public String getVideoPlayState() { return player.getPlayState(); }

    public void raiseOverlay() {
        player.raiseOverlay();
    }

    public void stop() {
        player.stop();
    }

    public void hideVideo() {
        player.hide();
    }


    /**
     * Clears the status texts, shows the player and starts the URL. With an empty URL the player
     * stays shown, but nothing plays and no loading indicator appears.
     */
    public void setCameraOpen(String liveUrl) {
        cameraClosedText.setVisibility(View.GONE);
        sharingText.setVisibility(View.GONE);
        player.show();
        startPlay(liveUrl);
    }

    /**
     * Delegates to the player's own test of whether this URL needs loading.
     */
    public boolean shouldReload(String liveUrl) {
        return player.shouldReload(liveUrl);
    }
    /**
     * Big mode uses 15 sp white texts and moves both status texts to half the head height plus 20
     * dp. For example, a 160 px head with 20 dp worth 40 px gives a top margin of 80 + 40 = 120
     * px. Small mode restores only size and colour.
     */
    public void setIsInBigMode(boolean b) {
        bigMode = b;
        if (bigMode) {
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            nameText.setTextColor(Color.WHITE);

            cameraClosedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            sharingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            cameraClosedText.setTextColor(Color.WHITE);
            sharingText.setTextColor(Color.WHITE);

            int ivHeight = headView.headView.getLayoutParams().height;
            int changedValue = ivHeight / 2 + getResources().getDimensionPixelSize(R.dimen.dp20);
            ((FrameLayout.LayoutParams)cameraClosedText.getLayoutParams()).topMargin = changedValue;
            ((FrameLayout.LayoutParams)sharingText.getLayoutParams()).topMargin = changedValue;
        } else {
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            cameraClosedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            sharingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            cameraClosedText.setTextColor(getResources().getColor(R.color.app_conf_mem_pannel_text_color));
            sharingText.setTextColor(getResources().getColor(R.color.app_conf_mem_pannel_text_color));

            // do not change top margin yet
        }
    }

    /**
     * In a call, the inner head image is shown. Out of a call, it is hidden and the tile drops
     * into the same state as showHeadAndStop, pausing the video. The name colour depends on
     * bigMode, so setIsInBigMode should come first.
     */
    public void setIsInCall(boolean isIncall) {
        if(isIncall) {
            if (bigMode) {
                nameText.setTextColor(getResources().getColor(R.color.app_conf_videoview_bigmode_incall_name_text_color));
            } else {
                nameText.setTextColor(getResources().getColor(R.color.app_conf_videoview_smallmode_incall_name_text_color));
            }
            headView.headView.setVisibility(View.VISIBLE);
        } else {
            if (bigMode) {
                nameText.setTextColor(getResources().getColor(R.color.app_conf_videoview_bigmode_notincall_name_text_color));
            } else {
                nameText.setTextColor(getResources().getColor(R.color.app_conf_videoview_smallmode_notincall_name_text_color));
            }

            headView.headView.setVisibility(View.GONE);

            cameraClosedText.setVisibility(View.GONE);
            sharingText.setVisibility(View.GONE);
            if(loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
            if(headView.getVisibility() == View.GONE) {
                headView.setVisibility(View.VISIBLE);
            }
            hideVideo();
            pause();
        }
    }

    /**
     * The name is white in big mode or when main. The status texts are white only when main;
     * otherwise they take the panel text colour.
     */
    public void setIsMain(boolean b) {
        int color = (bigMode || b) ? Color.WHITE : getContext().getResources().getColor(R.color.app_conf_mem_pannel_text_color);
        nameText.setTextColor(color);
        cameraClosedText.setTextColor(b ? Color.WHITE : getContext().getResources().getColor(R.color.app_conf_mem_pannel_text_color));
        sharingText.setTextColor(!b ? getContext().getResources().getColor(R.color.app_conf_mem_pannel_text_color) : Color.WHITE);
    }

    /**
     * Has effect only when AppConfig.showMemberLock is set. The selected state marks a lock, and
     * this method never hides the icon.
     */
    public void setLock(boolean b) {
        if (AppConfig.showMemberLock) {
            lockIcon.setSelected(b);
            lockIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads a member's head and name. A null member gets the placeholder drawable fitted to the
     * view, an empty name and an empty mobile. defaultHead is cleared either way.
     */
    public void setMobile(ConfMember member) {
        defaultHead = false;

        headView.headImageView.setVisibility(VISIBLE);
        nameText.setVisibility(VISIBLE);
        if (member == null) {
            RequestOptions options = new RequestOptions().fitCenter();

            Glide.with(MyApplication.getInstance()).load(R.drawable.app_conf_mem_head).apply(options).into(headView.headImageView);
            nameText.setText("");
            mobile = "";
        }
        else {
            headView.headImageView.setMobile(member.mobile);
            nameText.setText(member.getName());

            mobile = member.mobile;
        }
        setTag(R.id.mobile, mobile);
    }

    /**
     * Always loads the placeholder drawable, but still takes the name and number from the member
     * when one is given.
     */
    public void setMobileDefaultHead(ConfMember member) {
        defaultHead = true;

        headView.headImageView.setVisibility(VISIBLE);
        nameText.setVisibility(VISIBLE);
        RequestOptions options = new RequestOptions().fitCenter();

        Glide.with(MyApplication.getInstance()).load(R.drawable.app_conf_mem_head).apply(options).into(headView.headImageView);

        nameText.setText(member == null? "" : member.getName());

        mobile = member == null?"" : member.mobile;
        setTag(R.id.mobile, mobile);
    }

    /**
     * Keeps the listener for players created later and forwards it to the current player if one
     * exists.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);

        onClickListener = l;

        if (player != null) {
            player.setVideoOnClickListener(l);
        }
    }

    public void setScaleEnabled(boolean b) {
        player.setScaleEnabled(b);
    }

    public void startPlay(String liveUrl) {
        // An empty URL returns before the loading indicator is shown.
        if (TextUtils.isEmpty(liveUrl)) {
            return;
        }

        loadingView.setVisibility(VISIBLE);

        player.play(liveUrl);
    }

    /**
     * Rebuilds the player only on the first call or when the type changes. Repeated calls with the
     * same type return at once, so setConf can call this on every update without interrupting
     * playback. The check is repeated inside the lock, so a caller that waited sees the player the
     * first caller built.
     */
    public void setVideoType(VideoType type) {
        if (player == null ||
                type != videoType) {
            synchronized (lock) {
                if (player == null ||
                        type != videoType) {
                    videoType = type;

                    // Only a VideoPlayer at index 0 is stopped and removed, and other children such
                    // as added surfaces stay.
                    View view = videoRoot.getChildAt(0);

                    if (view instanceof VideoPlayer) {
                        ((VideoPlayer) view).stop();
                        videoRoot.removeView(view);
                    }

                    // The new player goes to index 0, below the other views, and receives the
                    // loading and head views before init is called.
                    player = type == VideoType.webrtc ? new QNRTVideoView(getContext(), null) : new PLVideoView(getContext());
                    videoRoot.addView((View) player, 0);
                    player.setLoading(loadingView);
                    player.setHead(headView);

                    player.init();

                    // Reapplies a listener that was set before this player existed.
                    if (onClickListener != null) {
                        player.setVideoOnClickListener(onClickListener);
                    }
                }
            }
        }
    }
}
