/*
 * Static helpers that build a CustomAlertDialog and show it, filling in a title where none is
 * given. Each helper skips showing when the context is an Activity that is finishing, since that
 * Activity's window can no longer take a dialog.
 */
package com.ellavik.android.util;

import android.app.Activity;
import android.content.Context;

import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.ui.views.CustomAlertDialog;
import com.myplexetisalat.aptv.R;

public class AlertDialogUtil {

  /**
   * Holds the listener from the latest showDialog call; the other helpers leave it unchanged.
   */
  static AlertDialogUtil$ButtonDialogListener buttonListener = null;

  public static void showDialog(Context context, String title, String message, String positiveText,
      final AlertDialogUtil$ButtonDialogListener listener) {
    buttonListener = listener;
    // A null title becomes a fixed text for one operator type and the app name for any other.
    if (title == null) {
      if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBILINK) {
        title = "StreamBox powered by Northwind Cinemas";
      } else {
        title = context.getString(R.string.app_name);
      }
    }
    CustomAlertDialog appInfoDialog =
        new CustomAlertDialog(context, title, message, positiveText, listener);
    if (context instanceof Activity && ((Activity) context).isFinishing()) {
      return;
    }
    appInfoDialog.dialog.show();
  }

  public static void showNoticeDialog(Context context, String title, String content,
      String positiveText, String negativeText, final AlertDialogUtil$NoticeDialogListener listener) {
    // Unlike showDialog, a null title here always becomes the app name, whatever the operator
    // type.
    if (title == null) {
      title = context.getString(R.string.app_name);
    }
    CustomAlertDialog appInfoDialog =
        new CustomAlertDialog(context, title, content, positiveText, negativeText, listener);
    if (context instanceof Activity && ((Activity) context).isFinishing()) {
      return;
    }
    appInfoDialog.dialog.show();
  }

  public static void showButtonDialog(Context context, String content, String btnLabel,
      final AlertDialogUtil$ButtonDialogListener listener) {
    // The caller cannot pass a title; it is always the app name.
    String title = context.getString(R.string.app_name);
    CustomAlertDialog appInfoDialog =
        new CustomAlertDialog(context, title, content, btnLabel, listener);
    if (context instanceof Activity && ((Activity) context).isFinishing()) {
      return;
    }
    appInfoDialog.dialog.show();
  }
}
