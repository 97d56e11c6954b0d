package com.ellavik.android.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ellavik.android.config.ApplicationSettings;
import com.ellavik.android.util.FontUtil;
import com.ellavik.android.util.LocalLanguageUtil;
import com.ellavik.android.util.LocalLanguageUtil.LANGUAGE;

/*
** TextView inorder to set the text view ui style
 * */
public class CustomTextView extends TextView {

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// A bold typeface keeps a bold font; any other typeface, or none, gets the regular font.
		applyFontStyle();
	}
	
	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFontStyle();
	}
	
	public CustomTextView(Context context) {
		super(context);
		applyFontStyle();
	}
	
	/*
	** this function in order to apply the font type to this text view class 
	 * */
	private void applyFontStyle(){
		//! get the font style of the view
		Typeface tf = getTypeface();
				
		//! sets the final output to this text view
		if(tf != null && tf.isBold())
			FontUtil.applyMuseoSans2(this);
		else
			FontUtil.applyMuseoSans1(this);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		boolean translationEnabled = false;

		// Do not translate empty text.
		if (TextUtils.isEmpty(text)) {
			super.setText(text, type);
		} else {
			CharSequence transformedText = text;
			// Check the default language
			if (ApplicationSettings.defaultLanguage == LocalLanguageUtil.LANGUAGE.HINDI) {
				// Check if the string can be translated
				CharSequence hindiTranslation = LocalLanguageUtil.translate(
						text.toString(), LocalLanguageUtil.LANGUAGE.HINDI);

				// Translate only if a translation available
				if (hindiTranslation != null) {
					// Text is replaced only when the default language is HINDI and a translation
					// exists; otherwise the original text is kept.
					translationEnabled = true;
					transformedText = hindiTranslation;
				}
			}

			// Apply the translation font before insertion.
			if (translationEnabled) {
				// The font is set before the text is inserted. Nothing resets it to the regular
				// font when later text has no translation.
				FontUtil.applyLanguageFont(this, LocalLanguageUtil.LANGUAGE.HINDI);
			}
			super.setText(transformedText, type);
		}
	}
}
