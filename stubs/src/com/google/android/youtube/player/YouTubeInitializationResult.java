/* Stand-in for the YouTube Android Player API (not served by any package registry): own code with only the members this app calls. */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SERVICE_MISSING("The YouTube app is missing.");

    private final String message;

    YouTubeInitializationResult(String message) {
        this.message = message;
    }

    /**
     * requestCode is ignored, and the dialog offers no way to install the app.
     */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).create();
    }
}
