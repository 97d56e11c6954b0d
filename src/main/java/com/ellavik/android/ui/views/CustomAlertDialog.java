/*
 * Wraps a Dialog in one of two layouts: a two-button notice whose buttons call
 * NoticeDialogListener's onNegative and onPositive, or a single-button notice with a close icon
 * whose button calls ButtonDialogListener's onConfirm. Each constructor sets only its own listener
 * and wires only its own buttons. onClick picks the callback by the clicked view's id and then
 * dismisses, so each id reaches only the listener its constructor set.
 */
package com.ellavik.android.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ellavik.android.util.AlertDialogUtil$ButtonDialogListener;
import com.ellavik.android.util.AlertDialogUtil$NoticeDialogListener;
import com.ellavik.android.util.FontUtil;
import com.myplexetisalat.aptv.R;

public class CustomAlertDialog implements View.OnClickListener {

    private Context context = null;
    private AlertDialogUtil$NoticeDialogListener noticeListener = null;
    private AlertDialogUtil$ButtonDialogListener buttonListener = null;

    /**
     * Public so callers can show it; neither constructor calls show.
     */
    public Dialog dialog;

    private TextView titleView;
    private TextView messageView;
    Button leftButton;
    Button rightButton;
    ImageButton closeButton;

    public CustomAlertDialog(Context context, String title, String message, String leftLabel, String rightLabel, AlertDialogUtil$NoticeDialogListener noticeListener) {
        this.context = context;
        this.noticeListener = noticeListener;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog_layout);

        // The transparent window background lets the layout's own shape show; touches outside do
        // not dismiss it, though in this form the back key can still cancel it without any
        // callback.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);

        titleView = (TextView) dialog.findViewById(R.id.dialog_title);
        messageView = (TextView) dialog.findViewById(R.id.dialog_msg);
        leftButton = (Button) dialog.findViewById(R.id.dialog_left_btn);
        rightButton = (Button) dialog.findViewById(R.id.dialog_right_btn);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        FontUtil.applyMuseoSans1(leftButton);
        FontUtil.applyMuseoSans1(rightButton);

        // Null arguments keep the layout's default texts.
        if (title != null) {
            titleView.setText(title);
        }
        if (message != null) {
            messageView.setText(message);
        }
        if (leftLabel != null) {
            leftButton.setText(leftLabel);
        }
        if (rightLabel != null) {
            rightButton.setText(rightLabel);
        }

    }

    /**
     * leftButton is not assigned in this form, and the close icon dismisses without calling the
     * listener.
     */
    public CustomAlertDialog(Context context, String title, String message, String positiveLabel, AlertDialogUtil$ButtonDialogListener listener) {
        this.context = context;
        this.buttonListener = listener;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.alert_neutral_dialog_layout);

        rightButton = (Button) dialog.findViewById(R.id.dialog_right_btn_neutral);
        closeButton = (ImageButton) dialog.findViewById(R.id.closeButton);

        if (positiveLabel != null) {
            rightButton.setText(positiveLabel);
        }
        rightButton.setOnClickListener(this);

        FontUtil.applyMuseoSans1(rightButton);
        titleView = (TextView) dialog.findViewById(R.id.dialog_title);
        messageView = (TextView) dialog.findViewById(R.id.dialog_msg);
        closeButton = (ImageButton) dialog.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (title != null) {
            titleView.setText(title);
        }
        if (message != null) {
            messageView.setText(message);
        }
        // Unlike the two-button form, the back key cannot dismiss this dialog; only the close icon
        // or the button can.
        dialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // The listener runs while the dialog is still showing and dismissal follows every branch;
        // a click on a view with any other id only dismisses.
        if (v.getId() == R.id.dialog_left_btn) {
            noticeListener.onNegative();
        } else if (v.getId() == R.id.dialog_right_btn) {
            noticeListener.onPositive();
        } else if (v.getId() == R.id.dialog_right_btn_neutral) {
            buttonListener.onConfirm();
        }
        dialog.dismiss();
    }
}
