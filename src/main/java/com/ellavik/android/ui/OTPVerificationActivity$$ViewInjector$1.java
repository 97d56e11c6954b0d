/*
 * Click listener that forwards each tap on its view, with that view, to the held activity's
 * sendPassword method, which validates and submits the number.
 */
package com.ellavik.android.ui;

import android.view.View;

final class OTPVerificationActivity$$ViewInjector$1 implements View.OnClickListener {
    private final OTPVerificationActivity target;

    OTPVerificationActivity$$ViewInjector$1(OTPVerificationActivity target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        this.target.sendPassword(view);
    }
}
