/*
 * Runnable for the UI thread that shows a loaded bitmap in its view, or else the fallback resource
 * unless that id is -1.
 */
package com.ellavik.android.engine.helper.aptvlazyloadingimpl;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ellavik.android.engine.data.sessiondata.sessionData;

/**
 * Display Thread Runnable
 *
 */
class BitmapDisplayer implements Runnable {
 Bitmap bitmap;
 ImageView imageView;
 int resourceId;

 public BitmapDisplayer(Bitmap b, ImageView i, int resId) {
  bitmap = b;
  imageView = i;
  resourceId = resId;
 }

 public void run() {
  if (bitmap != null) {
   sessionData.getInstance();
   imageView.setImageBitmap(bitmap);
   // Drops the reference so the runnable no longer holds the bitmap after it is shown.
   bitmap = null;
  } else {

   if (resourceId != -1) {
    sessionData.getInstance();
    imageView.setImageResource(resourceId);
   }
  }
 }
}
