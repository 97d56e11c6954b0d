/*
 * Feeds a ViewPager with video player views, one per card. getPlayerView builds and caches each
 * view on demand, instantiateItem attaches it and destroyItem only detaches it. A player therefore
 * outlives its page and is reused when the page comes back.
 */
package com.ellavik.android.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.ui.fragment.CardOverlayFragment;
import com.ellavik.android.ui.views.CardVideoPlayerView;
import com.ellavik.android.ui.views.CardVideoViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the mini player, one player view per card. items and playerViews are index-aligned;
 * a missing player view is made when its page is first asked for.
 */
public class CardPlayerPagerAdapter extends PagerAdapter {

	/**
	 * Public and edited by callers; getCount follows it, so after a change the pager sees it only
	 * once notifyDataSetChanged is called.
	 */
	public List<BaseCardData> items = new ArrayList<BaseCardData>();
	public List<CardVideoPlayerView> playerViews = new ArrayList<CardVideoPlayerView>();

	final FragmentActivity activity;
	final CardOverlayFragment.VIDEO_PLAYER_TYPE playerType;

	public CardPlayerPagerAdapter(CardVideoViewPager pager, FragmentActivity activity,
			CardOverlayFragment.VIDEO_PLAYER_TYPE playerType) {
		this.activity = activity;
		this.playerType = playerType;
	}

	/** The player of a page, or null when there is no such page. */
	public CardVideoPlayerView getPlayerView(int position) {
		// A null list, or a position outside 0 to size-1, gives null without touching playerViews.
		if (items == null || position < 0 || position >= items.size()) {
			return null;
		}
		// Pads with nulls up to the item count so get and set by position stay in range; with 3
		// items and 1 view, two nulls are added.
		while (playerViews.size() < items.size()) {
			playerViews.add(null);
		}
		CardVideoPlayerView playerView = playerViews.get(position);
		if (playerView == null) {
			playerView = new CardVideoPlayerView(activity, items.get(position), playerType);
			playerViews.set(position, playerView);
		}
		return playerView;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		CardVideoPlayerView playerView = getPlayerView(position);
		container.addView(playerView);
		return playerView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view stays in playerViews, so the next instantiateItem for this position reattaches
		// the same player.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/** A page keeps its player where the player is still listed, so inserted cards shift it. */
	@Override
	public int getItemPosition(Object object) {
		int position = playerViews.indexOf(object);
		return position >= 0 ? position : POSITION_NONE;
	}
}
