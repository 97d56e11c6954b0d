/*
 * Supplies the settings pager's fragments and tab titles, and picks the set from the global
 * AppApplication.operatorType. Three operator types get a single notifications tab, and every
 * other type gets a languages tab followed by a notifications tab. getItem, getCount and
 * getPageTitle each repeat the same operator test, so they must be changed together to stay
 * consistent. The pager only asks for positions below getCount.
 */
package com.ellavik.android.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ellavik.android.ui.fragment.LanguagesFragment;
import com.ellavik.android.ui.fragment.NotificationFragment;
import com.myplexetisalat.aptv.R;

public class SettingsActivity$SectionsPagerAdapter extends FragmentStatePagerAdapter

{
    /**
     * Held only to resolve tab title strings through getString.
     */
    final SettingsActivity activity;

    public SettingsActivity$SectionsPagerAdapter(SettingsActivity activity, FragmentManager supportFragmentManager)
    {
        super(supportFragmentManager);
        this.activity = activity;
    }

    /**
     * Returns a new fragment for the position. A position outside the operator's tab list falls
     * through to null; for example, position 1 for a single-tab operator returns null.
     */
    @Override
    public Fragment getItem(int position)
    {
       if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.TIGO || AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBILINK)
       {
           switch (position)
           {
               case 0:
                   return NotificationFragment.newInstance();
           }
       }
       else if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXQATAR)
       {
           switch (position)
           {
               case 0:
                   return NotificationFragment.newInstance();
           }
       }
       else
       {
           switch (position)
           {
               case 0:
                   return LanguagesFragment.newInstance();
               case 1:
                   return NotificationFragment.newInstance();
           }
       }
       return null;
    }
    @Override
    public int getCount() {
        // Returns one for the three notifications-only operator types and two otherwise. This
        // count bounds the positions passed to getItem and getPageTitle.
        return (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.TIGO || AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBILINK || AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXQATAR) ? 1 : 2;
    }
    @Override
    public CharSequence getPageTitle(int position)
    {
        // Stays null for any position that has no case in the two-tab layout.
        CharSequence title = null;

        // Single-tab operators return the notifications title whatever the position.
        if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.TIGO || AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBILINK)
        {
            title = activity.getString(R.string.settings_section3);// notifications
        }
        else if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXQATAR)
        {
            title = activity.getString(R.string.settings_section3);// notifications
        }
        else
        {
            switch (position) {
                case 0:
                    title = activity.getString(R.string.settings_section1);// languages
                    break;
                case 1:
                    title = activity.getString(R.string.settings_section3);// notifications
                    break;
            }
        }
        return title;
    }
}
