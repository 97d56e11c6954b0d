/*
 * Drives phone-number verification by a one-time code: the user enters a number, a background task
 * asks the server to send a code, and the code is either read from an incoming SMS or typed in,
 * then submitted for checking. Screen states are switched by hiding and showing four ButterKnife
 * view groups. sendPassword leads to requestOtp, which starts GetOTPTask, registers smsReceiver
 * and arms a 45-second Timer; smsReceiver and confirmOTP both end in OTPSubmitTask. Fields such as
 * msisdn, response, token and otpMessage carry state between these steps, and a verified number is
 * saved through the engine before SplashActivty is started.
 */
package com.ellavik.android.ui;

import static com.ellavik.android.util.UiUtils.HIDE;
import static com.ellavik.android.util.UiUtils.SHOW;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.request.ConsumerApi;
import com.ellavik.android.ui.views.BaseActivity;
import com.ellavik.android.ui.views.CustomTextView;
import com.ellavik.android.ui.views.SubscriptionWebView;
import com.ellavik.android.util.Analytics;
import com.ellavik.android.util.AppsFlyerTracker;
import com.ellavik.android.util.PushNotificationUtil;
import com.ellavik.android.util.SharedPrefUtils;
import com.ellavik.android.util.UiUtils;
import com.myplexetisalat.aptv.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Behaviour branches on AppApplication.operatorType throughout; those branches change the request
 * URLs, how server replies are parsed, which toasts appear and whether the disclaimer text is
 * shown.
 */
public class OTPVerificationActivity extends BaseActivity {

    /**
     * Views filled by ButterKnife.inject in onCreate; they stay null until setContentView and
     * inject have both run, so no method here that touches them may run earlier.
     */
    @InjectView(R.id.otp_mobileno)
    EditText mMobileNoEditText;
    @InjectView(R.id.otp_text)
    EditText mOTPEditText;
    @InjectView(R.id.waiting_for_sms)
    TextView mNotificationText;
    @InjectView(R.id.to_msisdn)
    TextView mToMsisdn;
    @InjectView(R.id.otp_mobileno_submit)
    Button mMobileNoSubmit;
    @InjectView(R.id.otp_submit)
    Button mOTPBUtton;
    @InjectView(R.id.otp_enter_manual)
    TextView mOTPEnterManual;
    @InjectView(R.id.suggestion_text)
    TextView mSuggestionText;
    @InjectView(R.id.otp_resend_in_failed)
    TextView mOTPResendInFailed;
    @InjectView(R.id.progressBar)
    ProgressBar mProgressBar;
    @InjectView(R.id.otp_submit_screen)
    TextView mOTPSubmitScreen;
    @InjectView(R.id.otp_resend)
    TextView mOTPResend;
    @InjectView(R.id.disclaimer_text_scroll)
    ScrollView disclaimer_text_scroll;

    @InjectView(R.id.disclaimer_text)
    TextView mDisclaimerText;

    /**
     * Single-view lists used as show and hide groups: code entry, the auto-verify waiting layout,
     * the suggestion layout and the number-entry group; each screen state is a particular mix of
     * these four.
     */
    @InjectViews(R.id.otp_verify_layout)
    List<View> otpVerifyViews;
    @InjectViews(R.id.otp_auto_verify_layout)
    List<View> otpAutoVerifyViews;
    @InjectViews(R.id.suggestion_layout)
    List<View> suggestionViews;
    @InjectViews({R.id.otp_mobileno_layout, R.id.otp_mobileno_help_header, R.id.otp_submit_screen})
    List<View> mobileNoViews;

    /**
     * otpMessage holds the code taken from the last matching SMS; response is the raw reply to the
     * send request, kept because submitOtpCode parses it again; token is the text after the first
     * '|' in that reply.
     */
    String otpMessage = "", mobileNo = null, response, token, packName,pricePoint;
    /**
     * Set by fetchOtpCode to the full number the code was requested for; submitOtpCode and
     * OTPSubmitTask use it as the number being verified.
     */
    public String msisdn;
    /**
     * Base context assigned in onCreate; the SMS receiver is registered and unregistered on this
     * same object, which unregisterReceiver needs in order to find the registration.
     */
    public Context context;
    private String purchaseItemFlag;
    private String purchaseDataFlag;
    /**
     * Selects between the intent's pack ids and the stored ones in fetchOtpCode; onCreate
     * overwrites it with the intent extra, which is null when the extra is absent.
     */
    private String promotionFlag = "false";
    /**
     * Compared in onCreate with the stored session MSISDN to decide whether the number should be
     * filled in and submitted without user input.
     */
    private String msisdnFlag = "";
    public AptvEngineImpl engine = null;
    String tag = OTPVerificationActivity.class.getSimpleName(), transactionId;
    /**
     * Created by requestOtp; cancelled when a matching SMS arrives or verification fails, so that
     * the 45-second fallback message no longer fires afterwards.
     */
    Timer timer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        // The extras are read before the layout is set because the disclaimer built below depends
        // on packName and pricePoint; those two are read only for the one operator type that
        // builds that text.
        if (intent != null) {
            try {
                promotionFlag = (String) intent.getStringExtra("promotionflag");
                msisdnFlag = (String) intent.getStringExtra("pmsisdnflag");
                purchaseItemFlag = (String) intent.getStringExtra("pitemflag");
                if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {
                    purchaseDataFlag = (String) intent.getStringExtra("pdataflag");
                    packName = (String) intent.getStringExtra("packname");
                    pricePoint = (String)intent.getStringExtra("pricepoint");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // setContentView must come before ButterKnife.inject, because inject finds the views in
        // this layout and fails on any id it cannot find.
        setContentView(R.layout.activity_otp);
        ButterKnife.inject(this);
        CustomTextView mobileNoHelpHeaderView = (CustomTextView) findViewById(R.id.otp_mobileno_help_header);
        // Only one operator type replaces the help header text; all others keep the text from the
        // layout.
        if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBILINK)
            mobileNoHelpHeaderView.setText(R.string.otp_mobileno_help_header);
        // The engine is used later to save the verified MSISDN together with the SIM subscriber id
        // in APPLICATIONCONFIGTABLE.
        engine = new AptvEngineImpl(this);
        Analytics.getInstance().trackScreen(Analytics.otpScreen);
        AppsFlyerTracker.trackBrowsedScreen(AppsFlyerTracker.otpScreenName);
        // Kept for receiver registration, preference reads and URL building, which also run from
        // the background tasks.
        context = getBaseContext();

        if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {
            // Builds the disclaimer from packName and pricePoint, both taken from the intent
            // extras read above.
            mDisclaimerText.setText("After clicking \"Subscribe\" you will receive PIN message to confirm your subscription.\n\nIf you are Already a Subscribed User,You Will Receive an SMS to access the service.\n\n DISCLAIMER:\n1.Subscribe to " + packName.trim() + " For " + pricePoint.trim() + " QAR\n2.The service is only for Vodafone customers\n3.No commitment. You can cancel anytime by clicking Unsubscribe button from APP (or) MyPacks section from WAP Portal and also by sending SMS with keyword 'unsub ellavik' to 97814\n4.The service works only on mobile\n5.if you have any queries,please contact us on support@vendor.example");
            mOTPEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            mOTPEditText.setHint("Enter the pin code");
            // For this operator type the code field takes digits only, with at most six
            // characters.
            mOTPEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
            mMobileNoSubmit.setTextSize(13f);


        }
        // A known MSISDN that differs from the one passed in is submitted right away
        if (msisdnFlag != null && sessionData.getInstance().msisdn != null && ((AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT && !msisdnFlag.contains(sessionData.getInstance().msisdn)) || ((AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR && !msisdnFlag.contains(sessionData.getInstance().msisdn))))) {
            // The disclaimer wording here assumes a code has already been sent, matching the
            // automatic submit that follows.
            if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {
                mDisclaimerText.setText("After Entering PIN and clicking \"Subscribe\" you will be Subscribed to " + packName + " Pack\n\n DISCLAIMER: \n1.Subscribe to " + packName.trim() + " For " + pricePoint.trim() + " QAR\n2.The service is only for Vodafone customers\n3.No commitment. You can cancel anytime by clicking Unsubscribe button from APP (or)MyPacks section from WAP Portal and also by sending SMS with keyword 'unsub ellavik' to 97814\n4.The service works only on mobile\n5.if you have any queries,please contact us on support@vendor.example");
            }
            // Drops the first three characters of the stored MSISDN before filling the field; for
            // example "12345678901" becomes "45678901", and sendPassword later prepends the
            // country-code field's text again.
            String str = sessionData.getInstance().msisdn.substring(3);
            mMobileNoEditText.setText(str, TextView.BufferType.EDITABLE);
            mobileNo = mMobileNoEditText.getText().toString();
            // performClick goes through the listener installed by inject, so the automatic path
            // runs the same validation and request code as a real tap on the submit button.
            mMobileNoSubmit.performClick();
        }
        // Only one operator type keeps the disclaimer visible; for all others it is removed from
        // the layout.
        if (AppApplication.operatorType != AppApplication.OPERATOR_TYPES.VODAFONEQATAR)
            mDisclaimerText.setVisibility(View.GONE);
    }

    /**
     * Validates the typed number and then requests a code for the country code plus the number; on
     * invalid input it shows a toast and returns, leaving the screen and the button as they were.
     */
    public void sendPassword(View v) {
        if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {
            mDisclaimerText.setText("After Entering PIN and clicking \"Subscribe\" you will be Subscribed to " + packName + " Pack\n\n DISCLAIMER: \n1.Subscribe to " + packName.trim() + " For " + pricePoint.trim() + " QAR\n2.The service is only for Vodafone customers\n3.No commitment. You can cancel anytime by clicking Unsubscribe button from APP (or)MyPacks section from WAP Portal and also by sending SMS with keyword 'unsub ellavik' to 97814\n4.The service works only on mobile\n5.if you have any queries,please contact us on support@vendor.example");
        }
        mNotificationText.setText(R.string.waiting_for_sms);
        // The country-code field is not bound by ButterKnife, so it is looked up on each call.
        EditText countryCode = (EditText) this.findViewById(R.id.countrycode);
        String code = countryCode.getText().toString();
        mobileNo = mMobileNoEditText.getText().toString();
        mMobileNoEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        String mobileNoMaxLength = this.getString(R.string.mobileno_maxlength);
        // The allowed number length comes from a string resource and is parsed as an int on every
        // call.
        int mobileNoLength = Integer.parseInt(mobileNoMaxLength);

        // This operator type accepts 9 digits or the configured length; with a configured length
        // of 10, both "123456789" and "1234567890" pass, while "12345a789" fails the digits-only
        // pattern and an empty field fails both length tests.
        if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXMALAYSIA) {
            if (((mobileNo.length() != 9) && (mobileNo.length() != mobileNoLength)) || (mobileNo.matches("^[0-9]+$")) == false) {
                UiUtils.showToast("invalid mobile no", this);
                return;
            }
        } else {
            // All other operator types require a non-empty, all-digit number of exactly the
            // configured length.
            if (TextUtils.isEmpty(mobileNo) || (mobileNo.length() != mobileNoLength)
                    || (mobileNo.matches("^[0-9]+$")) == false) {
                UiUtils.showToast("invalid mobile no", this);
                return;
            } else {
                if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOOOMAN) {
                    // Consent gateway is shown only once
                    boolean cgEnabled = SharedPrefUtils.getBoolean(this, "CGENABLED");
                    // The flag is cleared before it is tested, so the consent page opens at most
                    // once for each time the preference is stored as true; every later tap goes
                    // straight to the code request.
                    SharedPrefUtils.putBoolean(this, "CGENABLED", false);
                    if (cgEnabled) {
                        Intent subinte = new Intent(context, SubscriptionWebView.class);
                        Bundle cgbundle = new Bundle();
                        // The consent URL carries the number without the country code, because
                        // code is only prepended further down.
                        cgbundle.putString("SERVICE_ID_NAME", "http://" + context.getString(R.string.subscription_ip) + "/CG/consent?msisdn=" + mobileNo + "&purchaseItemID=PITEM_1&purchaseDataID=PDATA_1_P7D&mode=APP_CLIENT");
                        cgbundle.putString("PURCHASEITEM_ID", "PITEM_1");
                        cgbundle.putString("PURCHASEITEM_ID", "PITEM_1");
                        cgbundle.putString("PURCHASEITEM_ID_NAME", "Base Pack");
                        cgbundle.putString("SUBSCRIPTION_TYPE", "1");
                        cgbundle.putString("PURCHASEDATA_ID", "PDATA_1_P7D");
                        cgbundle.putString("msisdn", mobileNo);
                        cgbundle.putString("FromView", "otpverification");
                        subinte.putExtras(cgbundle);
                        OTPVerificationActivity.this.startActivity(subinte);
                        // Returning here skips the code request entirely, and the submit button
                        // stays enabled.
                        return;
                    }
                }
            }
        }
        // Disabling the button stops a second request while one is in flight;
        // goToEnterMobileNoScreen and its failed-SMS variant enable it again.
        mMobileNoSubmit.setEnabled(false);
        // mobileNo becomes the full number; for example code "91" and number "9876543210" give
        // "919876543210", which requestOtp shows as "+919876543210".
        mobileNo = code + mobileNo;
        requestOtp(mobileNo);
    }

    public void confirmOTP(View v) {
        // The code is read before the keyboard is closed and is checked only for emptiness; its
        // length is limited by the input filter alone.
        String otp = mOTPEditText.getText().toString();
        mOTPEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        if (TextUtils.isEmpty(otp)) {
            if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {
                UiUtils.showToast("Please enter pin", this);
            } else {
                UiUtils.showToast("Please enter OTP", this);
            }
            return;
        } else {
            // Disabling the button prevents a second submission during the one-second delay and
            // the request; OTPSubmitTask re-enables it only when verification fails.
            mOTPBUtton.setEnabled(false);
            mOTPBUtton.setText(R.string.otp_submit_text);
            // setCode stores the code and returns the Runnable itself so it can be passed straight
            // to postDelayed; because the text is captured now, edits made during the delay do not
            // change what is sent.
            mOTPBUtton.postDelayed(new Runnable() {
                String code = "";

                public Runnable setCode(String pcode) {
                    code = pcode;
                    return this;
                }

                @Override
                public void run() {
                    OTPSubmitTask mOTPSubmitTask = new OTPSubmitTask();
                    // A new task is created for each run, since an AsyncTask instance can be
                    // executed only once.
                    mOTPSubmitTask.execute(code);
                }
            }.setCode(otp), 1000);
        }
    }

    /**
     * Switches to manual entry: hides the other groups and the progress bar, unregisters the SMS
     * receiver so that a later SMS is no longer submitted on its own, then shows the code-entry
     * group.
     */
    public void gotoOTPManualScreen(View v) {
        if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {
            mDisclaimerText.setText("After Entering PIN and clicking \"Subscribe\" you will Subscribed to " + packName + " Pack\n\n DISCLAIMER: \n1.Subscribe to " + packName.trim() + " For " + pricePoint.trim() + " QAR\n2.The service is only for Vodafone customers\n3.No commitment. You can cancel anytime by clicking Unsubscribe button from APP (or)MyPacks section from WAP Portal and also by sending SMS with keyword 'unsub ellavik' to 97814\n4.The service works only on mobile\n5.if you have any queries,please contact us on support@vendor.example");
        }
        ButterKnife.apply(mobileNoViews, HIDE);
        ButterKnife.apply(otpAutoVerifyViews, HIDE);
        ButterKnife.apply(suggestionViews, HIDE);
        hideProgress();
        unregisterSmsReceiver();
        ButterKnife.apply(otpVerifyViews, SHOW);
    }

    /**
     * Unlike the manual path, this keeps the SMS receiver registered and leaves the suggestion
     * group as it is, so an arriving SMS can still submit the code automatically.
     */
    public void goToOTPScreen(View v) {
        if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {
            mDisclaimerText.setText("After Entering PIN and clicking \"Subscribe\" you will be Subscribed to " + packName + " Pack\n\n DISCLAIMER: \n1.Subscribe to " + packName.trim() + " For " + pricePoint.trim() + " QAR\n2.The service is only for Vodafone customers\n3.No commitment. You can cancel anytime by clicking Unsubscribe button from APP (or)MyPacks section from WAP Portal and also by sending SMS with keyword 'unsub ellavik' to 97814\n4.The service works only on mobile\n5.if you have any queries,please contact us on support@vendor.example");

        }
        ButterKnife.apply(mobileNoViews, HIDE);
        ButterKnife.apply(otpAutoVerifyViews, HIDE);
        ButterKnife.apply(otpVerifyViews, SHOW);
        Analytics.getInstance().trackScreen(Analytics.otpConfirmScreen);
        AppsFlyerTracker.trackBrowsedScreen(AppsFlyerTracker.otpConfirmScreenName);
    }

    /**
     * Returns to number entry for a resend: unregisters the receiver, re-enables the submit button
     * that sendPassword disabled, and leaves only the number-entry group visible.
     */
    public void goToEnterMobileNoScreen(View v) {
        if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {
            mDisclaimerText.setText(" To receive the pin again please confirm your mobile number by clicking on Subscribe button\n\nIf you are Already a Subscribed User,You Will Receive an SMS to access the service.\n\n DISCLAIMER:\n1.Subscribe to " + packName.trim() + " For " + pricePoint.trim() + " QAR\n2.The service is only for Vodafone customers\n3.No commitment. You can cancel anytime by clicking Unsubscribe button from APP (or) MyPacks section from WAP Portal and also by sending SMS with keyword 'unsub ellavik' to 97814\n4.The service works only on mobile\n5.if you have any queries,please contact us on support@vendor.example");

        }
        unregisterSmsReceiver();
        mMobileNoSubmit.setEnabled(true);
        ButterKnife.apply(otpAutoVerifyViews, HIDE);
        ButterKnife.apply(suggestionViews, HIDE);
        ButterKnife.apply(otpVerifyViews, HIDE);
        ButterKnife.apply(mobileNoViews, SHOW);
    }

    /**
     * Takes the same steps as goToEnterMobileNoScreen; it is bound to the resend view that
     * GetOTPTask shows after a failed send.
     */
    public void goToEnterMobileNoScreenInFailedSMS(View v) {
        if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {
            mDisclaimerText.setText(" To receive the pin again please confirm your mobile number by clicking on Subscribe button\n\nIf you are Already a Subscribed User,You Will Receive an SMS to access the service.\n\n DISCLAIMER:\n1.Subscribe to " + packName.trim() + " For " + pricePoint.trim() + " QAR\n2.The service is only for Vodafone customers\n3.No commitment. You can cancel anytime by clicking Unsubscribe button from APP (or) MyPacks section from WAP Portal and also by sending SMS with keyword 'unsub ellavik' to 97814\n4.The service works only on mobile\n5.if you have any queries,please contact us on support@vendor.example");

        }
        unregisterSmsReceiver();
        mMobileNoSubmit.setEnabled(true);

        ButterKnife.apply(otpAutoVerifyViews, HIDE);
        ButterKnife.apply(suggestionViews, HIDE);
        ButterKnife.apply(otpVerifyViews, HIDE);
        ButterKnife.apply(mobileNoViews, SHOW);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the unregister in onPause, so a code requested before the screen was paused
        // can still be caught after the user comes back.
        registerSmsReceiver();
    }

    // 1: no SMS arrived in time, 2: OTP read from an SMS
    public Handler handler = new Handler(Looper.getMainLooper()) {

        // Runs on the main thread, so both cases may touch views; case 2 submits whatever
        // otpMessage holds at the time the message is handled, which smsReceiver set just before
        // posting it.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    mNotificationText.setText(R.string.after_sms_text);
                    OTPSubmitTask mOTPSubmitTask = new OTPSubmitTask();
                    mOTPSubmitTask.execute(otpMessage);
                    break;
                case 1:
                    mSuggestionText.setText(R.string.suggestion_text);
                    mOTPEnterManual.setVisibility(View.VISIBLE);
                    ButterKnife.apply(suggestionViews, SHOW);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the send-code URL for the current operator type and performs a blocking HTTP request,
     * so it must only be called off the main thread; it stores the number in msisdn and the reply
     * in response, and returns that reply, or null when reading fails.
     */
    final public String fetchOtpCode(String mno) {
        msisdn = mno;
        String ss = ConsumerApi.otpRequestUrl(context);
        if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT) {
            // A promotion flow sends the pack ids from the intent extras; otherwise the id stored
            // in preferences under purchaseItemId is used.
            if ((AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT) && promotionFlag.equalsIgnoreCase("true")) {
                ss = ss + "?msisdn=" + mno + "&packid=" + purchaseItemFlag + "&pdata=" + purchaseDataFlag;
            } else {
                ss = ss + "?msisdn=" + mno + "&packid=" + SharedPrefUtils.getString(context, "purchaseItemId");
            }
        } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {
            if ((AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) && promotionFlag.equalsIgnoreCase("true")) {
                // The promotion branch takes both ids from the intent; the other branch reads
                // purchaseItemId and purchaseDataId from preferences.
                ss = ss + "?msisdn=" + mno + "&purchaseItemID=" + purchaseItemFlag + "&purchaseDataID=" + purchaseDataFlag + "&requestType=1&mode=APP_CLIENT";
            } else {
                ss = ss + "?msisdn=" + mno + "&purchaseItemID=" + SharedPrefUtils.getString(context, "purchaseItemId") + "&purchaseDataID=" + SharedPrefUtils.getString(context, "purchaseDataId") + "&requestType=1&mode=APP_CLIENT";
            }
        } else {
            // All other operator types identify the device by the session IMEI instead of a pack
            // id.
            ss = ss + "?msisdn=" + mno + "&imei=" + sessionData.getInstance().imei;
        }
        StringBuffer buffer = new StringBuffer(ss);
        sessionData session = sessionData.getInstance();
        if (session.debugMode) {
            StringBuilder sb = new StringBuilder("getwalletsendCodeRequest()");
            sb.append(buffer.toString());
        }
        URL url = null;
        HttpURLConnection con = null;
        // Only spaces are percent-encoded; every other character of the number and ids goes into
        // the URL unchanged.
        String query = buffer.toString().replaceAll(" ", "%20");
        try {
            url = new URL(query);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();

        }
        try {
            con = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();

        }
        // Only the connect timeout of 60 seconds is set; no read timeout is set here, so reading
        // waits for as long as the server keeps the connection open.
        con.setConnectTimeout(60000);
        con.setRequestProperty("aContentType",
                "application/x-www-form-urlencoded");
        con.setDoInput(true);
        con.setDoOutput(true);
        con.setUseCaches(false);
        try {
            response = readStream(con.getInputStream());
        } catch (IOException e1) {
            e1.printStackTrace();
            // A failed read leaves response null, which GetOTPTask then treats as a failed send.
            response = null;
            sessionData.getInstance();

        }

        return response;
    }

    /**
     * Copies the stream into memory one byte at a time until read returns -1, then decodes the
     * bytes with the platform default charset.
     */
    private static String readStream(InputStream is) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(is);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int result = bis.read();
        while (result != -1) {
            byte b = (byte) result;
            baos.write(b);
            result = bis.read();
        }
        return baos.toString();
    }

    /**
     * Builds the check URL from the code and from the send reply kept by fetchOtpCode, performs a
     * blocking request and returns the reply, or null on a read failure; it reads the response
     * field, so GetOTPTask must have finished before it is called.
     */
    final public String submitOtpCode(String code, String mno) {

        String ss = null;
        if ((AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT)
                || (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR)) {
            // For these two operator types the number the code was sent to replaces the argument.
            mno = msisdn;
        }
        ss = ConsumerApi.otpCheckUrl(context);
        if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT) {
            // When the send reply does not start with pin_sent, no query string is appended here
            // and the bare check URL is requested.
            if ((response.startsWith("pin_sent"))) {
                ss = ss + "?msisdn=" + mno + "&packid=" + SharedPrefUtils.getString(context, "purchaseItemId") + "&pin=" + code + "&token=" + token;
            }

        } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {
            if ((response.startsWith("pin_sent"))) {
                // Response carries "|txnid;transactionid"
                String pincode = code;
                // For a reply "pin_sent|abc;xyz", txnid is "abc" (the text between the first '|'
                // and the first ';') and transactionid is "xyz" (everything after the ';').
                String txnid = response.substring(response.indexOf("|") + 1, response.indexOf(";"));
                String transationid = response.substring(response.indexOf(";") + 1);
                ss = ss + "?msisdn=" + mno + "&packid=" + SharedPrefUtils.getString(context, "purchaseItemId")
                        + "&purchaseDataID=" + SharedPrefUtils.getString(context, "purchaseDataId") + "&pincode=" + pincode + "&txnid=" + txnid + "&requestType=1&transactionid=" + transationid;
            }
        } else {
            // All other operator types always send the code together with the session IMEI.
            ss = ss + "?msisdn=" + mno + "&imei=" + sessionData.getInstance().imei + "&code=" + code;
        }
        StringBuffer buffer = new StringBuffer(ss);
        sessionData session = sessionData.getInstance();
        if (session.debugMode) {
            StringBuilder sb = new StringBuilder("getwalletsendCodeVerificationRequest()");
            sb.append(buffer.toString());
        }
        URL url = null;
        HttpURLConnection con = null;
        // This local hides the response field from here on; the pin_sent checks above read the
        // send reply kept in the field, not this one.
        String response = null;
        String query = buffer.toString().replaceAll(" ", "%20");
        try {
            url = new URL(query);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();

        }
        try {
            con = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
        con.setConnectTimeout(60000);
        con.setRequestProperty("aContentType",
                "application/x-www-form-urlencoded");
        con.setDoInput(true);
        con.setDoOutput(true);
        con.setUseCaches(false);
        try {
            response = readStream(con.getInputStream());
        } catch (IOException e1) {
            e1.printStackTrace();
            sessionData.getInstance();

        }

        // Returns null when reading the reply failed, which OTPSubmitTask treats as a failed
        // check.
        return response;
    }

    /**
     * Requests the code on a background thread, then decides on the main thread whether the send
     * worked and which screen state comes next.
     */
    class GetOTPTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... mno) {
            try {
                response = fetchOtpCode(mno[0]);
                sessionData data = sessionData.getInstance();
                if (data.debugMode) {
                    StringBuilder sb = new StringBuilder("coderequestvalue   :");
                    sb.append(response);
                }
                // token is everything after the first '|'; for example "pin_sent|abc123" gives
                // "abc123", and a reply without '|' is kept whole because indexOf returns -1; a
                // null reply throws here, the catch absorbs it and null is returned.
                token = response.substring(response.indexOf("|") + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        protected void onPostExecute(final String response) {
            // A send counts as successful when the reply is non-empty and starts with SUCCESS or
            // pin_sent, or contains Already_Active; any other reply, including null, takes the
            // failure branch.
            if ((!TextUtils.isEmpty(response) && (response.startsWith("SUCCESS") || response.contains("Already_Active"))) || (!TextUtils.isEmpty(response) && response.startsWith("pin_sent"))) {
                if ((AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR)
                        || (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT)) {
                    // Push registration on a successful send happens only for these two operator
                    // types.
                    PushNotificationUtil.registerForNotifications(OTPVerificationActivity.this, true, 1);
                }
                // Inside this branch the reply is never empty, so in practice this path is taken
                // when the reply contains Already_Active.
                if ((AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) && (TextUtils.isEmpty(response) || response.contains("Already_Active"))) {
                    mOTPEnterManual.setVisibility(View.GONE);
                    ButterKnife.apply(suggestionViews, HIDE);
                    TelephonyManager tm = (TelephonyManager) OTPVerificationActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
                    HashMap<String, String> values = new HashMap<String, String>();
                    // An already subscribed number is written to the session and saved with the
                    // SIM subscriber id, then the app starts again from SplashActivty without any
                    // code check.
                    sessionData.getInstance().msisdn = msisdn;
                    values.put("IMSI", tm.getSubscriberId());
                    values.put("MSISDN", sessionData.getInstance().msisdn);
                    engine.saveEntry("APPLICATIONCONFIGTABLE", values);
                    UiUtils.showToast("you have already subscribed.", OTPVerificationActivity.this);
                    Intent intent1 = new Intent(OTPVerificationActivity.this, SplashActivty.class);
                    OTPVerificationActivity.this.startActivity(intent1);
                    OTPVerificationActivity.this.finish();

                }
                // SUCCESS is accepted for every operator type, while pin_sent and Already_Active
                // are accepted here only for the two operator types named.
                if (response.startsWith("SUCCESS") || ((response.startsWith("pin_sent") || response.contains("Already_Active"))
                        && ((AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT) || (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR)))) {
                    // The "pin code has been sent" toast is skipped for SUCCESS and Already_Active
                    // replies.
                    if (!response.contains("Already_Active") && !(response.startsWith("SUCCESS"))) {
                        UiUtils.showToast("The pin code has been sent", OTPVerificationActivity.this);
                    }
                    // The transaction id is the middle part of a three-part response
                    String tidresponse = response;
                    // For "pin_sent|x;tid;y" the split gives three parts and transactionId becomes
                    // "tid"; a two-part reply such as "pin_sent|abc;xyz" leaves transactionId
                    // unchanged.
                    String[] strshortcode = tidresponse.split(";");
                    String shortcode;
                    if (strshortcode.length == 3) {
                        shortcode = strshortcode[1];
                        transactionId = shortcode;
                    }
                }

            } else {
                // A failed send hides every group except the suggestions, hides manual entry and
                // shows the resend view instead, then drops the progress bar and the SMS receiver.
                if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {
                    UiUtils.showToast("pin send failed ", OTPVerificationActivity.this);
                } else {
                    UiUtils.showToast("OTP send failed ", OTPVerificationActivity.this);
                }
                ButterKnife.apply(otpAutoVerifyViews, HIDE);
                ButterKnife.apply(otpVerifyViews, HIDE);
                ButterKnife.apply(mobileNoViews, HIDE);
                ButterKnife.apply(suggestionViews, SHOW);
                mSuggestionText.setText("SMS has not Recieved Try again");
                mOTPEnterManual.setVisibility(View.GONE);
                mOTPResendInFailed.setVisibility(View.VISIBLE);
                hideProgress();
                unregisterSmsReceiver();
            }
        }
    }


    /**
     * Checks the code on the server in the background and saves the confirmed number; on the main
     * thread it either restarts the app flow or restores a state from which the user can retry.
     */
    class OTPSubmitTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... code) {
            String response = null;
            try {
                response = submitOtpCode(code[0], msisdn);
                sessionData.getInstance();
                // && binds tighter than ||, so this reads (response != null && contains SUCCESS)
                // || contains Already_Active; with a null reply the second test throws, the catch
                // sets response to null and onPostExecute reports a failure.
                if (response != null && response.contains("SUCCESS") || response.contains("Already_Active")) {
                    TelephonyManager tm = (TelephonyManager) OTPVerificationActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
                    StringTokenizer st = null;
                    if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT || AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {
                        // These two operator types separate the reply fields with '|', all others
                        // with ';'.
                        st = new StringTokenizer(response, "|");
                    } else {
                        st = new StringTokenizer(response, ";");
                    }

                    // Tokens come in pairs; the second one of the last pair is the MSISDN
                    String uid = null, msisdn = null;
                    // Two tokens are taken per pass, so for "u1|12345" uid is "u1" and msisdn is
                    // "12345"; an odd number of tokens makes nextElement throw, and the catch
                    // turns that into a null response.
                    while (st.hasMoreElements()) {
                        uid = st.nextElement().toString();
                        msisdn = st.nextElement().toString();
                    }

                    // This local msisdn hides the field; the trimmed number from the reply
                    // replaces the session MSISDN and is saved together with the IMSI.
                    if (msisdn != null) {
                        sessionData.getInstance().msisdn = msisdn.trim();
                        HashMap<String, String> values = new HashMap<String, String>();
                        values.put("IMSI", tm.getSubscriberId());
                        values.put("MSISDN", sessionData.getInstance().msisdn);
                        engine.saveEntry("APPLICATIONCONFIGTABLE", values);

                        if (sessionData.getInstance().debugMode) {
                            StringBuilder sb = new StringBuilder("Saving msisdn ");
                            sb.append(sessionData.getInstance().msisdn);
                            sb = new StringBuilder("Saving IMSI ");
                            sb.append(tm.getSubscriberId());

                        }
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                response = null;
            }
            return response;
        }

        protected void onPostExecute(final String response) {
            // Verification fails on an empty reply or one containing none of Already_Active,
            // SUCCESS, success or pin_sent; a reply containing pin_sent or lowercase success is
            // therefore treated as verified even though doInBackground saved nothing for it.
            if ((TextUtils.isEmpty(response) || (!response.contains("Already_Active") && !response.contains("SUCCESS") && !response.contains("success") && !response.contains("pin_sent")))) {
                // The button disabled in confirmOTP is enabled again, now with resend text, so the
                // user can retry.
                mOTPBUtton.setEnabled(true);
                mOTPBUtton.setText(R.string.resend_submit_text);
                if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {
                    // For this operator type a reply mentioning exceeded closes the screen; any
                    // other reply text is shown to the user as the toast message.
                    if (!TextUtils.isEmpty(response) && response.contains("exceeded")) {
                        UiUtils.showToast("you have exceeded the maximum number of sending pin code", OTPVerificationActivity.this);
                        OTPVerificationActivity.this.finish();
                    } else {
                        UiUtils.showToast(response, OTPVerificationActivity.this);
                    }
                } else {
                    UiUtils.showToast("OTP verification failed", OTPVerificationActivity.this);
                }
                try {
                    // Cancelling stops the 45-second message from showing the suggestion group
                    // over this failure state; the catch covers the case where no timer was ever
                    // created.
                    timer.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideProgress();
                ButterKnife.apply(otpAutoVerifyViews, HIDE);
                ButterKnife.apply(otpVerifyViews, HIDE);
                mOTPEnterManual.setVisibility(View.GONE);
                mSuggestionText.setText("Verification is failed please Try again..");
                ButterKnife.apply(suggestionViews, SHOW);
                // These two operator types replace the failure text with the general suggestion
                // and show manual entry again.
                if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT || AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {
                    mSuggestionText.setText(R.string.suggestion_text);
                    mOTPEnterManual.setVisibility(View.VISIBLE);
                }
            } else {
                if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {
                    UiUtils.showToast("Subscription is completed successfully", OTPVerificationActivity.this);
                } else {
                    UiUtils.showToast("OTP verification successfully completed", OTPVerificationActivity.this);
                }
                // A verified number restarts the app flow at SplashActivty and closes this screen.
                Intent intent = new Intent(OTPVerificationActivity.this, SplashActivty.class);
                OTPVerificationActivity.this.startActivity(intent);
                OTPVerificationActivity.this.finish();
            }
        }
    }

    /**
     * The null check lets this run before inject has filled the field or after reset has cleared
     * it.
     */
    final void hideProgress() {
        if (null != mProgressBar)
            mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Because the receiver is dropped on pause, an SMS that arrives while the screen is in the
        // background is not read; onResume registers it again.
        unregisterSmsReceiver();
    }

    /**
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered; catching it lets every screen change call this without tracking whether the
     * receiver is currently registered.
     */
    final public void unregisterSmsReceiver() {
        try {
            context.unregisterReceiver(smsReceiver);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Shows the waiting state with the number prefixed by "+", starts GetOTPTask, registers the
     * SMS receiver and arms the fallback timer, all from the main thread.
     */
    final void requestOtp(String mno) {
        ButterKnife.apply(mobileNoViews, HIDE);
        mToMsisdn.setText("+" + mno);
        ButterKnife.apply(otpVerifyViews, HIDE);
        ButterKnife.apply(suggestionViews, HIDE);
        ButterKnife.apply(otpAutoVerifyViews, SHOW);
        if (null != mProgressBar)
            mProgressBar.setVisibility(View.VISIBLE);
        GetOTPTask mGetOTPTask = new GetOTPTask();
        mGetOTPTask.execute(mno);
        registerSmsReceiver();
        // Offer manual entry if no SMS arrives within 45 seconds
        try {
            // A new Timer is made on each call; when it fires, message 1 shows the suggestion
            // group and the manual-entry view.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Timer runs its task on its own background thread, so the send is posted
                    // through the main looper; handler is itself bound to the main looper, so the
                    // messages are handled there.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(1);
                        }
                    });
                }
            }, 45000);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void registerSmsReceiver() {
        try {
            // Listens for the SMS_RECEIVED broadcast on the base context; any exception raised
            // while registering is only printed.
            context.registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Reads the OTP from SMS of known senders and submits it
    BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // pdus is the standard extra of SMS_RECEIVED and holds the raw message parts.
                Object[] pdus = (Object[]) bundle.get("pdus");
                final SmsMessage[] messages = new SmsMessage[pdus.length];

                // Each matching part posts its own message, but the handler reads otpMessage only
                // after onReceive has returned, so every message posted here submits the text of
                // the last matching part.
                for (int i = 0; i < messages.length; i++) {
                    messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    // The originating address is tested by substring or by case-insensitive
                    // equality, and the order of the checks decides which extraction rule applies
                    // when an address fits more than one.
                    if ((messages[i].getOriginatingAddress()).contains("ELLAVIK")) {
                        otpMessage = messages[i].getDisplayMessageBody().toString();
                        try {
                            timer.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        unregisterSmsReceiver();
                        handler.sendEmptyMessage(2);
                    }else if((messages[i].getOriginatingAddress()).equalsIgnoreCase("IDEATV")||(messages[i].getOriginatingAddress()).contains("IDEATV")) {
                        otpMessage = messages[i].getDisplayMessageBody().toString();
                        if (otpMessage.contains(":")) {
                            // For the body "Code is: 1234" the split gives "Code is" and " 1234",
                            // so the code keeps its leading space, which the URL encoding later
                            // turns into %20.
                            String[] splitter = otpMessage.split(":");
                            otpMessage = splitter[1];
                        }
                        try {
                            timer.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        unregisterSmsReceiver();
                        handler.sendEmptyMessage(2);
                    }else if (messages[i].getOriginatingAddress().contains("VFTV") || (messages[i].getOriginatingAddress()).contains("VFTV")) {
                        otpMessage = messages[i].getDisplayMessageBody().toString();
                        try {
                            timer.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        unregisterSmsReceiver();
                        handler.sendEmptyMessage(2);
                    }else if (messages[i].getOriginatingAddress().contains("cinpax") || (messages[i].getOriginatingAddress()).contains("cinepax")) {
                        otpMessage = messages[i].getDisplayMessageBody().toString();
                        try {
                            timer.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        unregisterSmsReceiver();
                        handler.sendEmptyMessage(2);
                    } else if (messages[i].getOriginatingAddress().equalsIgnoreCase("ATMOVI") || (messages[i].getOriginatingAddress()).equalsIgnoreCase("ATMOVI")) {
                        otpMessage = messages[i].getDisplayMessageBody().toString();
                        if (otpMessage.contains(":")) {
                            String[] splitter = otpMessage.split(":");
                            otpMessage = splitter[1];
                        }
                        try {
                            timer.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        unregisterSmsReceiver();
                        handler.sendEmptyMessage(2);
                    } else if (messages[i].getOriginatingAddress().equalsIgnoreCase("AA-ATMOVI") || (messages[i].getOriginatingAddress()).equalsIgnoreCase("AA-ATMOVI")) {
                        otpMessage = messages[i].getDisplayMessageBody().toString();
                        if (otpMessage.contains(":")) {
                            String[] splitter = otpMessage.split(":");
                            otpMessage = splitter[1];
                        }
                        try {
                            timer.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        unregisterSmsReceiver();
                        handler.sendEmptyMessage(2);
                    } else if (messages[i].getOriginatingAddress().contains("15799") || (messages[i].getOriginatingAddress()).contains("15799")) {
                        otpMessage = messages[i].getDisplayMessageBody().toString();
                        try {
                            timer.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        unregisterSmsReceiver();
                        handler.sendEmptyMessage(2);
                    } else if(messages[i].getOriginatingAddress().contains("1160")) {
                        otpMessage = messages[i].getDisplayMessageBody().toString();
                        if (otpMessage.contains(":")) {
                            String[] splitter = otpMessage.split(":");
                            otpMessage = splitter[1];
                        }
                        try {
                            timer.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        unregisterSmsReceiver();
                        handler.sendEmptyMessage(2);
                    }else if(messages[i].getOriginatingAddress().contains("myplex")) {
                        otpMessage = messages[i].getDisplayMessageBody().toString();
                        if (otpMessage.contains(":")) {
                            String[] splitter = otpMessage.split(":");
                            otpMessage = splitter[1];
                        }
                        try {
                            timer.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        unregisterSmsReceiver();
                        handler.sendEmptyMessage(2);
                    } else if(messages[i].getOriginatingAddress().contains("63839")){
                        // For this sender the code is the second space-separated word; for example
                        // "PIN 5678 valid" yields "5678".
                        otpMessage = messages[i].getDisplayMessageBody().toString();
                        if (otpMessage.contains(" ")) {
                            String[] splitter = otpMessage.split(" ");
                            otpMessage = splitter[1];
                        }
                        try {
                            timer.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        unregisterSmsReceiver();
                        handler.sendEmptyMessage(2);
                    }else if(messages[i].getOriginatingAddress().contains("1111")){
                        otpMessage = messages[i].getDisplayMessageBody().toString();
                        // The last four characters are taken as the code; "Your code 4821" gives
                        // "4821".
                        otpMessage = otpMessage.substring(otpMessage.length()-4);
                        try {
                            timer.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        unregisterSmsReceiver();
                        handler.sendEmptyMessage(2);
                    }else if(messages[i].getOriginatingAddress().contains("5030")){
                        otpMessage = messages[i].getDisplayMessageBody().toString();
                        try {
                            timer.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        unregisterSmsReceiver();
                        handler.sendEmptyMessage(2);
                    }else if(messages[i].getOriginatingAddress().contains("mobi TV Box")){
                        otpMessage = messages[i].getDisplayMessageBody().toString();
                        try {
                            timer.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        unregisterSmsReceiver();
                        handler.sendEmptyMessage(2);
                    }else if(messages[i].getOriginatingAddress().contains("92059")){
                        otpMessage = messages[i].getDisplayMessageBody().toString();
                        // The same last-four-characters rule as above, applied to this sender's
                        // messages.
                        otpMessage = otpMessage.substring(otpMessage.length()-4);
                        try {
                            timer.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        unregisterSmsReceiver();
                        handler.sendEmptyMessage(2);
                    }

                }
            }
        }
    };
}
