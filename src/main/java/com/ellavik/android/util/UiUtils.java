/*
 * Every helper is static. The only shared state is actionBarHeight: initialize fills it from an
 * activity's theme, and getActionBarHeight uses it in preference to resolving from the context it
 * is given. The fragment helpers each build and commit one transaction, and the animation helpers
 * share a 500 ms duration.
 */
package com.ellavik.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.myplexetisalat.aptv.R;

import butterknife.ButterKnife;

/**
 * Static UI helpers: fragment transactions, action bar and screen metrics, toasts, small view
 * animations and image loading through MyVolley.
 */
public class UiUtils {

	private static final int ANIMATION_DURATION = 500;
	/**
	 * How long, in milliseconds, a view stays unclickable after handleClick.
	 */
	private static final int CLICK_BLOCK_TIME = 1000;

	/**
	 * Read from the activity theme by initialize, so that callers holding only the application
	 * context get the action bar height of the screen.
	 */
	private static int actionBarHeight = 0;

	/**
	 * Meant for ButterKnife.apply over a list of views; the index is ignored.
	 */
	public static final ButterKnife.Action<View> HIDE = new ButterKnife.Action<View>() {
		@Override
		public void apply(View view, int index) {
			view.setVisibility(View.GONE);
		}
	};

	public static final ButterKnife.Action<View> SHOW = new ButterKnife.Action<View>() {
		@Override
		public void apply(View view, int index) {
			view.setVisibility(View.VISIBLE);
		}
	};

	public static void initialize(Activity activity) {
		actionBarHeight = readActionBarHeight(activity);
	}

	private static int readActionBarHeight(Context context) {
		TypedValue value = new TypedValue();
		// The theme's actionBarSize is converted to pixels with the screen metrics, so 56dp at
		// density 2.0 gives 112 px; a theme without the attribute gives 0.
		if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
			return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
		}
		return 0;
	}

	public static int getActionBarHeight(Context context) {
		// A value of 0 means initialize has not run or found no size, and then every call resolves
		// the height again from this context.
		if (actionBarHeight > 0) {
			return actionBarHeight;
		}
		return readActionBarHeight(context);
	}

	public static int getDeviceHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 0 in portrait, 1 in landscape.
	 */
	public static int getOrientation(Context context) {
		// Square and undefined orientations also give 0.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
	}

	public static void addFragment(Fragment fragment, FragmentManager fragmentManager, int containerId) {
		// commit schedules the transaction rather than running it at once, and it throws if the
		// activity has already saved its state.
		fragmentManager.beginTransaction().add(containerId, fragment).commit();
	}

	public static void addFragmentWithBackStack(Fragment fragment, FragmentManager fragmentManager, int containerId) {
		// Back pops this transaction, which removes the fragment again.
		fragmentManager.beginTransaction().add(containerId, fragment).addToBackStack(null).commit();
	}

	public static void removeFragment(Fragment fragment, FragmentManager fragmentManager) {
		// A null fragment is skipped, so callers can pass a fragment that was never created.
		if (fragment != null) {
			fragmentManager.beginTransaction().remove(fragment).commit();
		}
	}

	public static void hideFragment(Fragment fragment, FragmentManager fragmentManager) {
		if (fragment != null) {
			fragmentManager.beginTransaction().hide(fragment).commit();
		}
	}

	/**
	 * A short toast; showMessage below shows the same kind of toast for the long duration.
	 */
	public static void showToast(String message, Context context) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showMessage(String message, Context context) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * The app name with its version, e.g. "APTV 2.3".
	 */
	public static void showAboutDialog(Context context) {
		AlertDialogUtil.showButtonDialog(context,
				context.getString(R.string.app_name) + Util.getVersionSuffix(context), "OK",
				new AlertDialogUtil$ButtonDialogListener() {
					@Override
					public void onConfirm() {
						// the dialog closes itself; there is nothing else to do
					}
				});
	}

	public static void loadImage(NetworkImageView imageView, String url) {
		imageView.setImageUrl(url, MyVolley.getImageLoader());
	}

	public static void loadImage(NetworkImageView imageView, String url, Context context) {
		loadImageWithContext(imageView, url, context);
	}

	/**
	 * Falls back to the app's placeholder while the image loads or when it fails.
	 */
	public static void loadImageWithContext(NetworkImageView imageView, String url, Context context) {
		// Both placeholders are set before the URL so that they apply to this load; they replace
		// any default the caller set earlier, such as CardVideoPlayerView's mini player
		// placeholder.
		imageView.setDefaultImageResId(R.drawable.card_default_placeholder);
		imageView.setErrorImageResId(R.drawable.card_default_placeholder);
		loadImage(imageView, url);
	}

	public static void performClickFeedback(View view) {
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		view.playSoundEffect(SoundEffectConstants.CLICK);
	}

	/**
	 * Gives click feedback and ignores further clicks on the view for a second, so that a double
	 * tap does not start the same action twice.
	 */
	public static void handleClick(final View view) {
		performClickFeedback(view);
		// A second tap within 1,000 ms finds the view unclickable and is ignored; the posted
		// runnable makes it clickable again.
		view.setClickable(false);
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setClickable(true);
			}
		}, CLICK_BLOCK_TIME);
	}

	public static void fadeIn(View view) {
		// The fade shows only if the view's alpha is already below 1; unlike animateText, this
		// does not reset it to 0 first.
		view.animate().alpha(1.0f).setDuration(ANIMATION_DURATION);
	}

	/**
	 * Fades the new view in over the old one, then takes the old one out of its parent.
	 */
	public static void crossFade(final View from, View to) {
		// to must already be partly transparent for its fade to show; from leaves its parent once
		// its own 500 ms fade ends, so it no longer takes space or touches.
		to.animate().alpha(1.0f).setDuration(ANIMATION_DURATION);
		from.animate().alpha(0.0f).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				// The parent is checked at the end because the view may have been removed during
				// the fade.
				if (from.getParent() instanceof ViewGroup) {
					((ViewGroup) from.getParent()).removeView(from);
				}
			}
		});
	}

	public static void animateText(View textView) {
		// Starting from fully transparent makes the fade run every time, even on a view that is
		// already showing.
		textView.setAlpha(0.0f);
		textView.animate().alpha(1.0f).setDuration(ANIMATION_DURATION);
	}
}
