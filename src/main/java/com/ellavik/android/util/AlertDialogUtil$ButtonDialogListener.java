/*
 * Single-callback listener that AlertDialogUtil passes to one-button dialogs.
 */
package com.ellavik.android.util;

public interface AlertDialogUtil$ButtonDialogListener {
    public void onConfirm();
}
