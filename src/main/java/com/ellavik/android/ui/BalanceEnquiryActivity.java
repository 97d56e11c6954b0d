/*
 * Shows a placeholder, starts an account enquiry, and replaces the text when the listener reports
 * back. showBalance picks one of three texts: a network error for any status but 200, a no-packs
 * line for a null or empty item list, or one line per pack. The Up button just finishes the
 * activity.
 */
package com.ellavik.android.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.ellavik.android.engine.aidl.AptvSubscriptionListener$AccountEnquiryListener;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.helper.subscription.AptvSubscriptionImpl;
import com.ellavik.android.ui.views.BaseActivity;
import com.myplexetisalat.aptv.R;

/**
 * Balance enquiry from the main menu: asks the subscription server for the account and lists the
 * packs it holds (pack and purchase data ids).
 */
public class BalanceEnquiryActivity extends BaseActivity {
    TextView balanceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_enquiry);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        balanceText = (TextView) findViewById(R.id.balance_text);
        balanceText.setText("Checking balance...");
        // The result arrives only through this listener; the enquiry object is not kept.
        new AptvSubscriptionImpl(this).enquireAccount(new AptvSubscriptionListener$AccountEnquiryListener() {
            @Override
            public void accountEnquiryResponse(AptvAccountEnquiryResult result) {
                showBalance(result);
            }
        });
    }

    final void showBalance(AptvAccountEnquiryResult result) {
        if (result.httpResponseCode != 200) {
            balanceText.setText(R.string.NetworkError);
        } else if (result.items == null || result.items.isEmpty()) {
            balanceText.setText("No active packs");
        } else {
            StringBuilder packs = new StringBuilder();
            for (AptvAccountEnquiryResult.AccountResponseItem item : result.items) {
                // Each pack becomes "globalIdRef (purchaseDataIdRef)" on its own line; packs A and
                // B with purchases 1 and 2 give "A (1)" then "B (2)".
                packs.append(item.globalIdRef).append(" (").append(item.purchaseDataIdRef).append(")\n");
            }
            // trim drops the newline after the last pack.
            balanceText.setText(packs.toString().trim());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
