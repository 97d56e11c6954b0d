/*
 * Shows the contact layout under the Common.contactUsTab title, and the action bar's home arrow
 * closes the screen so the user returns to whatever opened it.
 */
package com.ellavik.android.ui;

import android.os.Bundle;
import android.view.MenuItem;

import com.ellavik.android.ui.views.BaseActivity;
import com.ellavik.android.util.Common;
import com.myplexetisalat.aptv.R;

/**
 * Contact details screen from the main menu; the layout shows R.string.contact_us_text.
 */
public class ContactUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        setTitle(Common.contactUsTab);
        // getActionBar returns null when the theme has no action bar, so this screen needs a theme
        // that has one.
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow enabled in onCreate arrives as android.R.id.home; returning true marks it
        // handled, and every other item goes on to BaseActivity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
