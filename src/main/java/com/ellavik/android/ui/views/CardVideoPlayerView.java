/*
 * A card moves through the state field. It is idle, then loading while a sample waits out its
 * delay or while the URL and player start, playing once a player reports ready, paused after a
 * tap, and 99 in delete mode. Taps on the image, the button and the video frame all go to one
 * listener, which pauses, resumes or plays depending on that state. start releases any old player,
 * then plays a VOD card's first link directly or asks MediaUtil for a URL. The URL, player and
 * surface callbacks all end in onPlaybackStarted or onPlaybackFailed, which set the state, the
 * spinner and the play button.
 */
package com.ellavik.android.ui.views;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.toolbox.NetworkImageView;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.events.BusProvider;
import com.ellavik.android.events.OrientaionChangeEvent;
import com.ellavik.android.events.PlayBackFailedEvent;
import com.ellavik.android.media.PlayerListener;
import com.ellavik.android.media.VideoViewPlayer;
import com.ellavik.android.media.exomedia.DemoPlayer;
import com.ellavik.android.media.exomedia.HlsRendererBuilder;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.model.BaseCardData.ContentType;
import com.ellavik.android.ui.fragment.CardOverlayFragment;
import com.ellavik.android.util.AppsFlyerTracker;
import com.ellavik.android.util.MediaUrlFetchListener;
import com.ellavik.android.util.MediaUtil;
import com.ellavik.android.util.PlaybackController;
import com.ellavik.android.util.SharedPrefUtils;
import com.ellavik.android.util.UiUtils;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.myplexetisalat.aptv.R;

/**
 * One page of the mini player: the card's image and texts, and the video of its stream once played.
 * The stream URL comes from MediaUtil (access rows, purchase lookup, signing); the video plays in a
 * VideoViewPlayer or, for the ExoPlayer type, a DemoPlayer.
 */
public class CardVideoPlayerView extends RelativeLayout {

    /**
     * STATE_DELETE survives stopPlayback and is left only through setDeleteMode, so a card in
     * delete mode stays there through a stop.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_DELETE = 99;

    /**
     * The wait between playWithDelay and start; a stopPlayback or a new start within it removes
     * the pending run.
     */
    private static final long PLAY_DELAY_MS = 1000L;

    public Context context;
    public BaseCardData cardData;
    public String notificationId;
    public boolean suggestionsEnabled = true;
    public View suggestionView;
    public ViewGroup suggestionContainer;
    public View mCardDetailview;
    public TextView mPromoText;
    public TextView mDescText;
    public int state = STATE_IDLE;
    public boolean isFullScreen = false;

    /**
     * Fixed at construction: EXOVIDEOVIEW selects DemoPlayer on a SurfaceView, and any other value
     * selects VideoViewPlayer on a VideoView.
     */
    final CardOverlayFragment.VIDEO_PLAYER_TYPE playerType;
    final Handler handler = new Handler();
    NetworkImageView previewImage;
    FrameLayout videoFrame;
    View playButton;
    View progress;
    /**
     * The frame's layout params from before full screen, kept so that exitFullScreen can put them
     * back.
     */
    ViewGroup.LayoutParams videoFrameParams;
    VideoViewPlayer videoViewPlayer;
    DemoPlayer demoPlayer;
    /**
     * Taken in start from the elapsed-time clock, which wall-clock changes do not move, so the
     * startup time tracked in onPlaybackStarted is a real interval.
     */
    long playRequestedAt;

    public CardVideoPlayerView(Context context, BaseCardData cardData, CardOverlayFragment.VIDEO_PLAYER_TYPE playerType) {
        super(context);
        this.context = context;
        this.cardData = cardData;
        this.playerType = playerType;
        LayoutInflater.from(context).inflate(R.layout.card_video_player, this, true);
        suggestionContainer = (ViewGroup) findViewById(R.id.card_media_container);
        previewImage = (NetworkImageView) findViewById(R.id.card_media_image_preview);
        videoFrame = (FrameLayout) findViewById(R.id.card_media_video_frame);
        playButton = findViewById(R.id.card_media_play_button);
        progress = findViewById(R.id.card_media_progress);
        mCardDetailview = findViewById(R.id.card_media_details);
        mPromoText = (TextView) findViewById(R.id.card_media_promo_text);
        mDescText = (TextView) findViewById(R.id.card_media_desc_text);

        ((TextView) findViewById(R.id.card_media_title)).setText(cardData.title);
        mPromoText.setText(cardData.getFirstLineInfo());
        mDescText.setText(cardData.getSecondLineInfo());
        // An empty imgUri leaves this placeholder in place; with a URL, UiUtils.loadImage replaces
        // it with the card placeholder, used as both the default and the error image.
        previewImage.setDefaultImageResId(R.drawable.mini_player_default_placeholder);
        if (!TextUtils.isEmpty(cardData.imgUri)) {
            UiUtils.loadImage(previewImage, cardData.imgUri, context);
        }

        OnClickListener playPauseListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // STATE_LOADING and STATE_DELETE match no branch, so a tap while loading or in
                // delete mode does nothing here.
                if (state == STATE_PLAYING) {
                    pause();
                } else if (state == STATE_PAUSED) {
                    resume();
                } else if (state == STATE_IDLE) {
                    play(null, null);
                }
            }
        };
        previewImage.setOnClickListener(playPauseListener);
        playButton.setOnClickListener(playPauseListener);
        videoFrame.setOnClickListener(playPauseListener);

        View fullScreenButton = findViewById(R.id.card_media_fullscreen);
        // The session flag is read once, when the view is built; a later change does not show or
        // hide the button.
        fullScreenButton.setVisibility(sessionData.getInstance().fullScreenEnabled ? View.VISIBLE : View.GONE);
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFullScreen) {
                    exitFullScreen();
                } else {
                    enterFullScreen();
                }
            }
        });
    }

    /** A play is under way: its stream is loading or playing (the pager neither slides away from it nor offers another card). */
    public boolean isPlaying() {
        return state == STATE_PLAYING || state == STATE_LOADING;
    }

    /**
     * Plays the card's stream: a VOD card with video links plays its first link, any other card the
     * URL MediaUtil builds for the service (serviceId, else the card's own). The notification id
     * goes into the stream URL.
     */
    public void play(String serviceId, String notificationId) {
        // For an unpaid card, delayedPlay later calls start(null, null), so the card's own
        // serviceID and the stored notificationId are used.
        if (!cardData.getSubscriptionStatus()) {
            // An unpaid card plays only as a sample, within the day's entitlement.
            if (notificationId != null) {
                this.notificationId = notificationId;
            }
            playWithDelay();
            return;
        }
        // A paid card starts at once, with no delay and no entitlement check.
        start(serviceId, notificationId);
    }

    void start(String serviceId, String notificationId) {
        // A pending delayed start is dropped so that it cannot begin a second load after this one.
        handler.removeCallbacks(delayedPlay);
        if (serviceId == null) {
            serviceId = cardData.serviceID;
        }
        if (notificationId != null) {
            this.notificationId = notificationId;
        }
        // Releasing first also empties the video frame, so the URL listener's check for null
        // players holds for this new load.
        releasePlayer();
        state = STATE_LOADING;
        playButton.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        playRequestedAt = SystemClock.elapsedRealtime();
        // The direct path needs all of these: a VOD type, a non-null list holding at least one
        // entry, and a non-empty first link; anything else asks MediaUtil.
        if (cardData.getContentType() == ContentType.VOD && cardData.videos != null && cardData.videos.values != null
                && !cardData.videos.values.isEmpty() && !TextUtils.isEmpty(cardData.videos.values.get(0).link)) {
            startPlayer(cardData.videos.values.get(0).link);
            return;
        }
        // The field is passed rather than the argument, so an id from an earlier play carries over
        // when none is given.
        new MediaUtil(context, cardData).getMediaUrl(serviceId, this.notificationId, urlListener);
    }

    /**
     * Starts once the pager has settled on the new card; for an unpaid card it is a sample play
     * that uses one of the day's entitlements (PlaybackController).
     */
    public void playWithDelay() {
        // The count under key_time_entitlement is lowered before the wait, so 3 left becomes 2 at
        // this point.
        if (!cardData.getSubscriptionStatus()) {
            // With no entitlement left, only the toast happens: state stays as it was and nothing
            // is scheduled.
            if (!PlaybackController.isEntitlementValid(context)) {
                UiUtils.showToast(context.getString(R.string.no_further_entitlement), context);
                return;
            }
            String key = context.getString(R.string.key_time_entitlement);
            SharedPrefUtils.putLong(context, key, SharedPrefUtils.getLong(context, key) - 1);
        }
        // Loading is set now, so isPlaying is true during the delay, and a tap goes to pause,
        // which cancels the pending start.
        state = STATE_LOADING;
        handler.postDelayed(delayedPlay, PLAY_DELAY_MS);
    }

    final Runnable delayedPlay = new Runnable() {
        @Override
        public void run() {
            start(null, null);
        }
    };

    public void pause() {
        // A tap while loading cancels the play: stopPlayback drops the delayed start and any
        // player and returns to idle.
        if (state == STATE_LOADING) {
            stopPlayback();
            return;
        }
        if (state != STATE_PLAYING) {
            return;
        }
        // startPlayer sets only one of the two players, chosen by playerType, so at most one of
        // these runs.
        if (videoViewPlayer != null) {
            videoViewPlayer.pause();
        }
        if (demoPlayer != null) {
            demoPlayer.setPlayWhenReady(false);
        }
        state = STATE_PAUSED;
        playButton.setVisibility(View.VISIBLE);
    }

    void resume() {
        // The tap listener calls this only in STATE_PAUSED, which is reached only from playing,
        // when a player exists.
        if (videoViewPlayer != null) {
            videoViewPlayer.start();
        }
        if (demoPlayer != null) {
            demoPlayer.setPlayWhenReady(true);
        }
        state = STATE_PLAYING;
        playButton.setVisibility(View.GONE);
    }

    public void stopPlayback() {
        handler.removeCallbacks(delayedPlay);
        releasePlayer();
        // Delete mode is kept, so stopping a card being deleted does not make it playable again.
        if (state != STATE_DELETE) {
            state = STATE_IDLE;
        }
        progress.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
    }

    void enterFullScreen() {
        isFullScreen = true;
        suggestionsEnabled = false;
        mCardDetailview.setVisibility(View.GONE);
        // The current params are saved before the frame is stretched to fill the parent;
        // subscribers to OrientaionChangeEvent hear of both the switch in and the switch out.
        videoFrameParams = videoFrame.getLayoutParams();
        videoFrame.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        BusProvider.getInstance().post(new OrientaionChangeEvent());
    }

    public void exitFullScreen() {
        // videoFrameParams is set only by enterFullScreen, so this guard stops a call made before
        // any full screen from setting null params.
        if (!isFullScreen) {
            return;
        }
        isFullScreen = false;
        suggestionsEnabled = true;
        mCardDetailview.setVisibility(View.VISIBLE);
        videoFrame.setLayoutParams(videoFrameParams);
        BusProvider.getInstance().post(new OrientaionChangeEvent());
    }

    /** Delete mode (state 99) dims the card's texts; leaving it returns the player to idle. */
    public void setDeleteMode(boolean deleteMode) {
        state = deleteMode ? STATE_DELETE : STATE_IDLE;
        mCardDetailview.setAlpha(deleteMode ? 0.5f : 1.0f);
    }

    void startPlayer(String url) {
        videoFrame.setVisibility(View.VISIBLE);
        // The SurfaceView's callback hands its surface to demoPlayer when the surface is created,
        // so the player is prepared and told to play before it has anywhere to draw.
        if (playerType == CardOverlayFragment.VIDEO_PLAYER_TYPE.EXOVIDEOVIEW) {
            SurfaceView surfaceView = new SurfaceView(context);
            videoFrame.addView(surfaceView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            demoPlayer = new DemoPlayer(new HlsRendererBuilder(context, "aptv", url, null, new DefaultBandwidthMeter()));
            demoPlayer.addListener(exoListener);
            surfaceView.getHolder().addCallback(surfaceCallback);
            demoPlayer.prepare();
            demoPlayer.setPlayWhenReady(true);
        } else {
            VideoView videoView = new VideoView(context);
            videoFrame.addView(videoView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            videoViewPlayer = new VideoViewPlayer(videoView, context);
            videoViewPlayer.setPlayerListener(playerListener);
            // The stream type follows the card: VOD content opens as VOD, and everything else as
            // LIVE.
            videoViewPlayer.openVideo(Uri.parse(url), cardData.getContentType() == ContentType.VOD
                    ? VideoViewPlayer.StreamType.VOD : VideoViewPlayer.StreamType.LIVE);
            videoViewPlayer.start();
        }
    }

    void releasePlayer() {
        if (videoViewPlayer != null) {
            videoViewPlayer.release();
            videoViewPlayer = null;
        }
        if (demoPlayer != null) {
            demoPlayer.release();
            demoPlayer = null;
        }
        // Removing the views drops the SurfaceView or VideoView that startPlayer added, so each
        // start builds a fresh one.
        videoFrame.removeAllViews();
        videoFrame.setVisibility(View.GONE);
    }

    void onPlaybackStarted() {
        // Only the first ready report of a load counts: reports after a resume, or that arrive
        // once idle, are ignored, so tracking happens once per play.
        if (state != STATE_LOADING) {
            return;
        }
        state = STATE_PLAYING;
        progress.setVisibility(View.GONE);
        // The startup time is sent in whole seconds: 2,700 ms after start reports 2.
        AppsFlyerTracker.trackPlayed(cardData, (int) ((SystemClock.elapsedRealtime() - playRequestedAt) / 1000));
    }

    void onPlaybackFailed(String message) {
        // A failure resets the card from any state, including an error during playback, not only
        // while loading.
        releasePlayer();
        state = STATE_IDLE;
        progress.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(message)) {
            UiUtils.showToast(message, context);
        }
        AppsFlyerTracker.trackPlayError(cardData);
        // Subscribers to PlayBackFailedEvent hear of every failure, whether it came from the URL
        // or from the player.
        BusProvider.getInstance().post(new PlayBackFailedEvent());
    }

    final MediaUrlFetchListener urlListener = new MediaUrlFetchListener() {
        @Override
        public void onUrlFetched(String url) {
            // A URL that comes after the play request was stopped or already started is dropped.
            if (state == STATE_LOADING && videoViewPlayer == null && demoPlayer == null) {
                startPlayer(url);
            }
        }

        @Override
        public void onUrlError(String errorMsg) {
            // A URL error that arrives after the load was stopped or had already started is
            // ignored.
            if (state == STATE_LOADING) {
                onPlaybackFailed(errorMsg);
            }
        }
    };

    final PlayerListener playerListener = new PlayerListener() {
        @Override
        public void onPlayerReady() {
            onPlaybackStarted();
        }

        @Override
        public void onPlayerError(String message) {
            onPlaybackFailed(message);
        }
    };

    final DemoPlayer.Listener exoListener = new DemoPlayer.Listener() {
        @Override
        public void onStateChanged(boolean playWhenReady, int playbackState) {
            // READY with playWhenReady set can come again after a resume, and onPlaybackStarted
            // ignores it outside loading; ENDED returns the card to idle with the play button
            // showing.
            if (playbackState == ExoPlayer.STATE_READY && playWhenReady) {
                onPlaybackStarted();
            } else if (playbackState == ExoPlayer.STATE_ENDED) {
                stopPlayback();
            }
        }

        @Override
        public void onError(Exception e) {
            onPlaybackFailed(e.getMessage());
        }
    };

    final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The null check covers surface events that come after releasePlayer has dropped the
            // player.
            if (demoPlayer != null) {
                demoPlayer.setSurface(holder.getSurface());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (demoPlayer != null) {
                // releasePlayer nulls demoPlayer before it removes the SurfaceView, so the destroy
                // callback that the removal causes finds null and skips.
                demoPlayer.setSurface(null);
            }
        }
    };
}
