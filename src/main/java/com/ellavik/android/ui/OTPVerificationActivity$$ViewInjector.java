/*
 * Binds the OTP screen's widgets to the activity's fields and wires its clickable views to the
 * activity's handler methods, then can clear those references again. inject looks each view up by
 * resource id through a ButterKnife.Finder and casts it to the field's type. For clickable views
 * it also installs one of the six forwarding listeners. reset undoes inject by setting to null
 * every field that inject filled, so the two are used as a pair around the life of the layout.
 */
package com.ellavik.android.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.myplexetisalat.aptv.R;

public class OTPVerificationActivity$$ViewInjector {
    /**
     * findRequiredView uses the message string to name the field or method in the error it raises
     * when the id is not found in source, so a missing id fails at once rather than leaving a null
     * field; each cast assumes the layout's view type matches the field type.
     */
    public static void inject(ButterKnife.Finder finder, OTPVerificationActivity target, Object source) {
        View view;
        target.mMobileNoEditText = (EditText) finder.findRequiredView(source, R.id.otp_mobileno, "field 'mMobileNoEditText'");
        target.mOTPEditText = (EditText) finder.findRequiredView(source, R.id.otp_text, "field 'mOTPEditText'");
        target.mNotificationText = (TextView) finder.findRequiredView(source, R.id.waiting_for_sms, "field 'mNotificationText'");
        target.mToMsisdn = (TextView) finder.findRequiredView(source, R.id.to_msisdn, "field 'mToMsisdn'");
        // For clickable views one lookup both fills the field and receives a listener that
        // forwards taps to the named activity method, so the field and its click handler always
        // refer to the same view object.
        view = finder.findRequiredView(source, R.id.otp_mobileno_submit, "field 'mMobileNoSubmit' and method 'sendPassword'");
        target.mMobileNoSubmit = (Button) view;
        view.setOnClickListener(new OTPVerificationActivity$$ViewInjector$1(target));
        view = finder.findRequiredView(source, R.id.otp_submit, "field 'mOTPBUtton' and method 'confirmOTP'");
        target.mOTPBUtton = (Button) view;
        view.setOnClickListener(new OTPVerificationActivity$$ViewInjector$2(target));
        view = finder.findRequiredView(source, R.id.otp_enter_manual, "field 'mOTPEnterManual' and method 'gotoOTPManualScreen'");
        target.mOTPEnterManual = (TextView) view;
        view.setOnClickListener(new OTPVerificationActivity$$ViewInjector$3(target));
        target.mSuggestionText = (TextView) finder.findRequiredView(source, R.id.suggestion_text, "field 'mSuggestionText'");
        view = finder.findRequiredView(source, R.id.otp_resend_in_failed, "field 'mOTPResendInFailed' and method 'goToEnterMobileNoScreenInFailedSMS'");
        target.mOTPResendInFailed = (TextView) view;
        view.setOnClickListener(new OTPVerificationActivity$$ViewInjector$4(target));
        target.mProgressBar = (ProgressBar) finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
        view = finder.findRequiredView(source, R.id.otp_submit_screen, "field 'mOTPSubmitScreen' and method 'goToOTPScreen'");
        target.mOTPSubmitScreen = (TextView) view;
        view.setOnClickListener(new OTPVerificationActivity$$ViewInjector$5(target));
        view = finder.findRequiredView(source, R.id.otp_resend, "field 'mOTPResend' and method 'goToEnterMobileNoScreen'");
        target.mOTPResend = (TextView) view;
        view.setOnClickListener(new OTPVerificationActivity$$ViewInjector$6(target));
        target.disclaimer_text_scroll = (ScrollView) finder.findRequiredView(source, R.id.disclaimer_text_scroll, "field 'disclaimer_text_scroll'");
        target.mDisclaimerText = (TextView) finder.findRequiredView(source, R.id.disclaimer_text, "field 'mDisclaimerText'");
        // Each single-id group is wrapped as a one-element list so the activity can show or hide
        // the whole layout with ButterKnife.apply and the HIDE or SHOW actions.
        target.otpVerifyViews = ButterKnife.Finder.listOf(finder.findRequiredView(source, R.id.otp_verify_layout, "mOTPEnterViews"));
        target.otpAutoVerifyViews = ButterKnife.Finder.listOf(finder.findRequiredView(source, R.id.otp_auto_verify_layout, "mOTPAutoVerifyViews"));
        target.suggestionViews = ButterKnife.Finder.listOf(finder.findRequiredView(source, R.id.suggestion_layout, "mSuggestionLayout"));
        // The mobile-number group spans three views; otp_submit_screen is looked up a second time
        // here, so the same view is both mOTPSubmitScreen and a member of this list and is hidden
        // or shown with it.
        target.mobileNoViews = ButterKnife.Finder.listOf(finder.findRequiredView(source, R.id.otp_mobileno_layout, "mMobileNoViews"), finder.findRequiredView(source, R.id.otp_mobileno_help_header, "mMobileNoViews"), finder.findRequiredView(source, R.id.otp_submit_screen, "mMobileNoViews"));
    }

    /**
     * Sets every injected field back to null, including the four view lists; it does not remove
     * the click listeners already placed on the views.
     */
    public static void reset(OTPVerificationActivity target) {
        target.mMobileNoEditText = null;
        target.mOTPEditText = null;
        target.mNotificationText = null;
        target.mToMsisdn = null;
        target.mMobileNoSubmit = null;
        target.mOTPBUtton = null;
        target.mOTPEnterManual = null;
        target.mSuggestionText = null;
        target.mOTPResendInFailed = null;
        target.mProgressBar = null;
        target.mOTPSubmitScreen = null;
        target.mOTPResend = null;
        target.disclaimer_text_scroll = null;
        target.mDisclaimerText = null;
        target.otpVerifyViews = null;
        target.otpAutoVerifyViews = null;
        target.suggestionViews = null;
        target.mobileNoViews = null;
    }
}
