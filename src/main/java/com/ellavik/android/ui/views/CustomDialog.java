/*
 * Removes the title bar and makes the dialog window transparent when the dialog is built; callers
 * then set their own content view.
 */
package com.ellavik.android.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * A dialog without title whose window is transparent, so only the content view set by the caller
 * shows, like CustomAlertDialog.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        // Android needs window features requested before any content is set, which is why this
        // runs in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
