/*
 * Two-callback listener that showNoticeDialog passes to a two-button dialog.
 */
package com.ellavik.android.util;

public interface AlertDialogUtil$NoticeDialogListener {
    public void onPositive();
    public void onNegative();
}
