/*
 * Builds one pager page per card. For each position, a TriviaView is created for that card, and
 * card_trivia is inflated through the TriviaView's inflater. The page's views are stored on the
 * TriviaView and filled with the cover image, a time-ago caption and the title. The share icon and
 * the page tap are both routed to that TriviaView. Pages inside a JazzyViewPager are registered
 * with it, and isViewFromObject looks through an OutlineContainer wrapper. No state is saved, and
 * every page is rebuilt when the data changes.
 */
package com.ellavik.android.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.ellavik.android.config.ApplicationSettings;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.ui.views.CustomTextView;
import com.ellavik.android.ui.views.TriviaView;
import com.ellavik.android.util.FontUtil;
import com.ellavik.android.util.LocalLanguageUtil.LANGUAGE;
import com.ellavik.android.util.UiUtils;
import com.ellavik.android.util.Util;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jfeinstein.jazzyviewpager.OutlineContainer;
import com.myplexetisalat.aptv.R;

import java.util.ArrayList;
import java.util.List;

public class TriviaViewPagerAdapter extends PagerAdapter {

    /**
     * The constructor replaces this initial list with the caller's list.
     */
    private List<BaseCardData> cards = new ArrayList<BaseCardData>();
    Activity activity;

    public TriviaViewPagerAdapter(Activity activity, List<BaseCardData> cards) {
        this.cards = cards;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final TriviaView trivia = new TriviaView(activity, cards.get(position));
        // The position is stored as a string tag on the TriviaView.
        trivia.setTag(Integer.toString(position));
        View pageView = trivia.inflater.inflate(R.layout.card_trivia, null);
 
        trivia.mCardNetworkImageView = (NetworkImageView) pageView.findViewById(R.id.trivia_cover_poster);
        
        // A placeholder drawable shows when imgUri is null or empty.
        if(trivia.cardData.imgUri != null && !trivia.cardData.imgUri.equals(""))
   			 UiUtils.loadImage(trivia.mCardNetworkImageView, trivia.cardData.imgUri,trivia.context);
        else
   			trivia.mCardNetworkImageView.setImageResource(R.drawable.mini_player_default_placeholder);
        

        trivia.captionView = (CustomTextView) pageView.findViewById(R.id.trivia_duration);
        trivia.titleView = (CustomTextView) pageView.findViewById(R.id.textView_title_trivia);
        trivia.titleView.setMovementMethod(new ScrollingMovementMethod());
        // INVISIBLE hides the caption yet keeps its layout space when there is no startDate.
        if(trivia.cardData.startDate!=null){
        	trivia.captionView.setVisibility(View.VISIBLE);
  			trivia.captionView.setText(Util.getTimeAgo(trivia.cardData.startDate));
  		}else{
  			trivia.captionView.setVisibility(View.INVISIBLE);
  		}

        FontUtil.applyMuseoSans1(trivia.titleView);
		
		if(trivia.cardData.title!=null){
			trivia.titleView.setText(trivia.cardData.title);
		}
		
		// The Hindi font is applied only when Hindi is the default language.
		if(ApplicationSettings.defaultLanguage == LANGUAGE.HINDI) {
   			FontUtil.applyLanguageFont(trivia.titleView, LANGUAGE.HINDI);
       		FontUtil.applyLanguageFont(trivia.subtitleView, LANGUAGE.HINDI);
		}
		
        ImageView watsAppImage = (ImageView)pageView.findViewById(R.id.imageView_watsapp_icon); 
        watsAppImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				trivia.shareOnWhatsApp();
			}
		});
        
        pageView.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View v) {
            	trivia.onClick(v);
            }
        });
        
        // The page is added to the container before being returned; destroyItem later removes this
        // same view.
        container.addView(pageView);
        
        
        // The page is registered with JazzyViewPager under its position.
        if (container instanceof JazzyViewPager) {
            ((JazzyViewPager) container).setObjectForPosition(pageView, position);
        }
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager)container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // When the page sits inside an OutlineContainer, the match is made against that
        // container's first child.
        if (view instanceof OutlineContainer) {
        	return ((OutlineContainer) view).getChildAt(0) == obj;
        } else {
        	return view == obj;
        }
    }
    
    @Override
    public Parcelable saveState() {
        // Returning null means the pager keeps no adapter state across save and restore.
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every page be destroyed and instantiated again on
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

}
