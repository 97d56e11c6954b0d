/* Stand-in for ExoPlayer r1 (not served by any package registry): own code with only the members this app calls. It decodes and draws nothing; it reports the player states the app listens for. */
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArrayList;

final class StandInExoPlayer implements ExoPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private final int rendererCount;
    private TrackRenderer[] renderers;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long positionMs;
    private long playingSince = -1;

    StandInExoPlayer(int rendererCount) {
        this.rendererCount = rendererCount;
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void prepare(TrackRenderer... renderers) {
        if (renderers.length != rendererCount) {
            throw new IllegalStateException("expected " + rendererCount + " renderers");
        }
        this.renderers = renderers;
        setState(STATE_PREPARING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != STATE_PREPARING) {
                    return;
                }
                for (TrackRenderer renderer : StandInExoPlayer.this.renderers) {
                    if (renderer != null) {
                        setState(STATE_BUFFERING);
                        setState(STATE_READY);
                        return;
                    }
                }
                for (Listener listener : listeners) {
                    listener.onPlayerError(new ExoPlaybackException("no renderer to play"));
                }
                setState(STATE_IDLE);
            }
        });
    }

    private void setState(int newState) {
        updatePosition();
        state = newState;
        if (state == STATE_READY && playWhenReady) {
            playingSince = SystemClock.elapsedRealtime();
        }
        for (Listener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void updatePosition() {
        if (playingSince >= 0) {
            positionMs += SystemClock.elapsedRealtime() - playingSince;
            playingSince = -1;
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            updatePosition();
            this.playWhenReady = playWhenReady;
            setState(state);
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void seekTo(long positionMs) {
        updatePosition();
        this.positionMs = positionMs;
        if (state == STATE_READY && playWhenReady) {
            playingSince = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void stop() {
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        updatePosition();
        state = STATE_IDLE;
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public long getCurrentPosition() {
        return playingSince >= 0 ? positionMs + SystemClock.elapsedRealtime() - playingSince : positionMs;
    }

    @Override
    public long getDuration() {
        return UNKNOWN_TIME;
    }

    @Override
    public void sendMessage(ExoPlayerComponent target, int messageType, Object message) {
        try {
            target.handleMessage(messageType, message);
        } catch (ExoPlaybackException e) {
            for (Listener listener : listeners) {
                listener.onPlayerError(e);
            }
        }
    }
}
