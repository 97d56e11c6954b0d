/*
 * Image view that also carries a card id and image URL as public fields.
 */
package com.ellavik.android.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * CardImageView -
 * Image view that holds a card id and its image url
 */
public class CardImageView extends ImageView {
    public int mCardId;
    public String mImageUrl;

    /**
     * A null bitmap is ignored, so the image already shown stays in place.
     */
    public void setDownloadedBitmap(Bitmap bitmap) {

        if (bitmap == null)
            return;

        setImageBitmap(bitmap);
    }

    /**
     * The three constructors pass straight to ImageView, so the view can be built from code or
     * inflated from layout XML.
     */
    public CardImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CardImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardImageView(Context context) {
        super(context);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
