/*
 * Click listener for the resend view shown after a failed send; each tap calls
 * goToEnterMobileNoScreenInFailedSMS on the held activity, passing the view.
 */
package com.ellavik.android.ui;

import android.view.View;

final class OTPVerificationActivity$$ViewInjector$4 implements View.OnClickListener {
    private final OTPVerificationActivity target;

    OTPVerificationActivity$$ViewInjector$4(OTPVerificationActivity target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        this.target.goToEnterMobileNoScreenInFailedSMS(view);
    }
}
