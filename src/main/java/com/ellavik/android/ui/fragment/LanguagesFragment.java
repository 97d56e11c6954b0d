/*
 * Shows the language settings screen: a spinner that picks the app's default language, a progress
 * button and an apply view that both switch to that language, and a checkbox list of content
 * languages bound by LanguagesFragment$MyCustomAdapter. Either switch path maps the spinner choice
 * to English or HINDI. It sets ApplicationSettings.defaultLanguage, saves the choice in shared
 * preferences and reports it to Analytics and AppsFlyerTracker. One second later, while the
 * fragment is still attached, it calls LocalLanguageUtil.applyLanguage and restarts MainActivity
 * in a fresh task. The progress button reaches that step through simulateProgress once its
 * animation reaches 100, while the apply view does it immediately on click.
 */
package com.ellavik.android.ui.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.ellavik.android.config.ApplicationSettings;
import com.ellavik.android.model.LanguageInfo;
import com.ellavik.android.ui.MainActivity;
import com.ellavik.android.util.Analytics;
import com.ellavik.android.util.AppsFlyerTracker;
import com.ellavik.android.util.LocalLanguageUtil;
import com.ellavik.android.util.LocalLanguageUtil.LANGUAGE;
import com.ellavik.android.util.SharedPrefUtils;
import com.dd.CircularProgressButton;
import com.google.android.gms.analytics.HitBuilders;
import com.myplexetisalat.aptv.R;

import java.util.ArrayList;

public class LanguagesFragment extends BaseFragment{
	
	/**
	 * The arguments bundle is empty, because the fragment takes no parameters.
	 */
	public static LanguagesFragment newInstance() {
		final LanguagesFragment fragment = new LanguagesFragment();
	    Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
    /**
     * Both switch paths read this field, so it is only usable after onCreateView.
     */
    Spinner spinner;
	
	@SuppressWarnings("ResourceType")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_languages, container, false);
		
		
		spinner = (Spinner) rootView.findViewById(R.id.spinner_languages);
		// Create an ArrayAdapter using the string array
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(),
			    R.layout.ab_list_item, android.R.id.text1,
			    getResources().getStringArray(R.array.languages_arrays));
		// Apply the adapter to the spinner
		spinner.setAdapter(spinnerAdapter);
		rootView.findViewById(R.id.language_apply).setOnClickListener(applyClickListener);
		
		// The initial position depends only on whether the current default is ENGLISH: position 1
		// if it is, otherwise position 0. Both are indices into R.array.languages_arrays.
		if(ApplicationSettings.defaultLanguage==LocalLanguageUtil.LANGUAGE.ENGLISH) {
		    spinner.setSelection(1);
		} else {
		    spinner.setSelection(0);
		}


		final CircularProgressButton button = (CircularProgressButton) rootView.findViewById(R.id.circularButton1);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first press turns clicks off, so later presses are not delivered to this
				// listener.
				v.setClickable(false);
				if (button.getProgress() == 0) {
					simulateProgress(button);
				} else {
					button.setProgress(0);
				}
			}
		});
		
		// Thirteen fixed rows, with All Languages at index 0. The adapter's bulk selection and its
		// 0..12 clearing loop rely on this layout. The checkboxes show saved preferences rather
		// than these false flags.
		ArrayList<LanguageInfo> list = new ArrayList<LanguageInfo>();
		list.add(new LanguageInfo("All Languages", false));
		list.add(new LanguageInfo("Assamee", false));
		list.add(new LanguageInfo("Bengali", false));
		list.add(new LanguageInfo("English", false));
		list.add(new LanguageInfo("Gujarati", false));
		list.add(new LanguageInfo("Hindi", false));
		list.add(new LanguageInfo("Kannada", false));
		list.add(new LanguageInfo("Malayalam", false));
		list.add(new LanguageInfo("Marathi", false));
		list.add(new LanguageInfo("Punjabi", false));
		list.add(new LanguageInfo("Tamil", false));
		list.add(new LanguageInfo("Telugu", false));
		list.add(new LanguageInfo("Urdu", false));
		// Stored in the field that the adapter's bulk selection uses to redraw.
		adapter = new LanguagesFragment$MyCustomAdapter(this, rootView.getContext(), list);
		ListView listview = (ListView) rootView.findViewById(R.id.listView1);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
			}
		});

		return rootView;
	}



	/**
	 * Animates the button's progress from 1 to 100 over 1500 ms with ease-in-out timing, and
	 * performs the language switch on the frame that delivers 100. ValueAnimator finishes on its
	 * end value, so that frame arrives when the run completes.
	 */
	private void simulateProgress(final CircularProgressButton button) {
		ValueAnimator progressAnimation = ValueAnimator.ofInt(1, 100);
		progressAnimation.setDuration(1500L);
		progressAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		progressAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Integer value = (Integer) animation.getAnimatedValue();
				button.setProgress(value);
				// isAdded() guards the later calls to getResources() and getActivity(), which need
				// an attached fragment. A run that finishes after detaching does nothing.
				if (value == 100 && isAdded()) {
					String language = String.valueOf(spinner.getSelectedItem());
					// only English is kept, every other choice falls back to Hindi
					if(!language.equalsIgnoreCase("ENGLISH")) {
						language = "HINDI";
					}
					// valueOf matches constant names exactly, case included. The spinner's English
					// text is passed as written, while every other choice arrives here as "HINDI".
					ApplicationSettings.defaultLanguage = LocalLanguageUtil.LANGUAGE.valueOf(language);

					Analytics analytics = Analytics.getInstance();
					if(analytics.isTrackerReady() && !TextUtils.isEmpty(language)) {
						// Builds one localisation/displaySettings event labelled with the chosen
						// language and valued 1. It is sent only when the tracker is ready.
						HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
								.setCategory(Analytics.localisation)
								.setAction(Analytics.displaySettings)
								.setLabel(language)
								.setValue(1);

						analytics.tracker.send(Analytics.applyCustomDimensions(eventBuilder).build());
					}

					AppsFlyerTracker.trackLocalisationSettings(language);


					if(button instanceof Button && !(button instanceof CircularProgressButton)) {
						// show progress text on plain buttons
						((Button)button).setText("Applying "+language+"..please wait");
					}

					// Saving the choice keeps it in storage, not only in the static
					// ApplicationSettings field, before the delayed restart.
					SharedPrefUtils.putString(getActivity(), getResources().getString(R.string.key_selected_language), language);
					// Disabling blocks further presses during the one-second wait.
					button.setEnabled(false);
					button.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The fragment may detach during the 1000 ms delay; in that case no
							// restart happens.
							if(isAdded() && getActivity()!=null) {
								LocalLanguageUtil.applyLanguage(getActivity());
								Intent intent = new Intent(getActivity(), MainActivity.class);
								// CLEAR_TASK combined with NEW_TASK removes the activities of the
								// current task before MainActivity starts. finish() then ends this
								// activity as well.
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
								getActivity().startActivity(intent);
								getActivity().finish();
							}
						}
					}, 1000l);

				}
			}
		});
		progressAnimation.start();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	/**
	 * Set in onCreateView. LanguagesFragment$MyCustomAdapter reaches it through its fragment
	 * reference to redraw after a bulk change.
	 */
	LanguagesFragment$MyCustomAdapter adapter = null;

	/**
	 * Listener for the language_apply view. It performs the same switch as the progress button's
	 * final frame, without the animation, and uses the clicked view for the wait and the delayed
	 * restart.
	 */
	View.OnClickListener applyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Any exception, including IllegalArgumentException from LANGUAGE.valueOf on an
			// unmatched name, is printed and stops the remaining steps.
			try {
				String language = String.valueOf(spinner.getSelectedItem());
				// only English is kept, every other choice falls back to Hindi
				if(!language.equalsIgnoreCase("ENGLISH")) {
					language = "HINDI";
				}
				ApplicationSettings.defaultLanguage = LocalLanguageUtil.LANGUAGE.valueOf(language);

				Analytics analytics = Analytics.getInstance();
				if(analytics.isTrackerReady() && !TextUtils.isEmpty(language)) {
					HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
							.setCategory(Analytics.localisation)
							.setAction(Analytics.displaySettings)
							.setLabel(language)
							.setValue(1);

					analytics.tracker.send(Analytics.applyCustomDimensions(eventBuilder).build());
				}

				AppsFlyerTracker.trackLocalisationSettings(language);


				if(view instanceof Button && !(view instanceof CircularProgressButton)) {
					// show progress text on plain buttons
					((Button)view).setText("Applying "+language+"..please wait");
				}

				SharedPrefUtils.putString(getActivity(), getResources().getString(R.string.key_selected_language), language);
				// Disabling the clicked view keeps repeated clicks from queueing more restarts.
				view.setEnabled(false);
				view.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(isAdded() && getActivity()!=null) {
							LocalLanguageUtil.applyLanguage(getActivity());
							Intent intent = new Intent(getActivity(), MainActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivity().startActivity(intent);
							getActivity().finish();
						}
					}
				}, 1000l);


			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
