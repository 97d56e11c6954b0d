/* Stand-in for ExoPlayer r1 (not served by any package registry): own code with only the members this app calls. It decodes and draws nothing; it reports the player states the app listens for. */
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

final class StandInExoPlayer implements ExoPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private final int rendererCount;
    private TrackRenderer[] renderers;
    private int state = STATE_IDLE;
    private boolean playWhenReady;

    StandInExoPlayer(int rendererCount) {
        this.rendererCount = rendererCount;
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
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
        state = newState;
        for (Listener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            setState(state);
        }
    }

    @Override
    public void release() {
        state = STATE_IDLE;
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void sendMessage(ExoPlayerComponent target, int messageType, Object message) {
        try {
            // The message is handled at once on the calling thread, unlike ExoPlayer, which passes
            // it to its playback thread.
            target.handleMessage(messageType, message);
        } catch (ExoPlaybackException e) {
            for (Listener listener : listeners) {
                listener.onPlayerError(e);
            }
        }
    }
}
