/*
 * Turns each submenu of a root navigation menu into one tab page showing a CardsExplorerFragment.
 * The fragment is keyed by the submenu title and the root menu's type. Tab labels come from each
 * submenu's local title.
 */
package com.ellavik.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ellavik.android.model.NavigationOptionsMenu;
import com.ellavik.android.ui.fragment.CardsExplorerFragment;

import java.util.ArrayList;

public class TabNavigatePagerAdapter extends FragmentStatePagerAdapter {

    
    ArrayList<NavigationOptionsMenu> menus; 
    final ArrayList<String> titles= new ArrayList<String>();
    NavigationOptionsMenu rootMenu;
    public TabNavigatePagerAdapter(FragmentManager fm,
            NavigationOptionsMenu rootMenu) {
        super(fm);
        this.titles.clear();
        menus=rootMenu.subMenuList;
        for(NavigationOptionsMenu menu:rootMenu.subMenuList)
        {
            this.titles.add(menu.title);
        }
        this.rootMenu=rootMenu;
    }

    @Override
    public Fragment getItem(int position) {
        // Because getCount equals the list size, the modulo leaves every valid position unchanged.
        // An empty list reports zero pages, so this is never reached then.
        NavigationOptionsMenu menu=menus.get(position%menus.size());
        CardsExplorerFragment cardsFragment = CardsExplorerFragment.newInstance(menu.title, rootMenu.type, menu.title);
        // The chained assignment gives the tracking label and the section title the same submenu
        // title.
        cardsFragment.trackingLabel=cardsFragment.sectionTitle=menus.get(position % menus.size()).title.toString();

        return cardsFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return menus.get(position % menus.size()).getLocalTitle();
    }

    @Override
    public int getCount() {
    	return menus.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard and rebuild every fragment on
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

}
