/*
 * Network image view that fades in each bitmap it is given. setImageBitmap puts the bitmap behind
 * a transparent first layer in a two-layer transition and cross-fades between them over 250 ms.
 * Because it overrides setImageBitmap, every bitmap set this way fades, including those the parent
 * class passes in.
 */
package com.ellavik.android.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

public class FadeInNetworkImageView extends NetworkImageView {
	public FadeInNetworkImageView(Context context) {
		super(context);
	}

	public FadeInNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FadeInNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageBitmap(final Bitmap bitmap) {
		TransitionDrawable td = new TransitionDrawable(new Drawable[] {
				new ColorDrawable(Color.TRANSPARENT),
				new BitmapDrawable(getContext().getResources(), bitmap)
		});
		setImageDrawable(td);
		td.startTransition(250);
	}
}
