/*
 * Worker thread that drains the loader's shared request stack until interrupted, taking the newest
 * request first because it pops a Stack. For each request it gets the bitmap through the loader's
 * getBitmap, stores it in the memory cache if the request asks for that, and posts a
 * BitmapDisplayer to the UI thread of the activity behind the view. Producers must push under the
 * stack's lock and notify on it to wake the thread.
 */
package com.ellavik.android.engine.helper.aptvlazyloadingimpl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ContextThemeWrapper;

import com.ellavik.android.engine.data.result.AptvLazyLoadingData;
import com.ellavik.android.engine.data.result.AptvLazyLoadingData$ImageViewMetaData;
import com.ellavik.android.engine.data.sessiondata.sessionData;

/**
 * Photo's Loader Thread
 *
 */
class PhotosLoader extends Thread {
 final AptvLazyLoadingImpl lazyLoader;

 PhotosLoader(AptvLazyLoadingImpl lazyLoader) {
  this.lazyLoader = lazyLoader;
 }

 public void run() {
  try {
   do {

    synchronized (lazyLoader.photosQueue.stack) {
     // Sleeps until a producer calls notify on the same stack object; the check under the lock
     // keeps a push made just before the wait from being missed.
     if (lazyLoader.photosQueue.stack.size() == 0)
      lazyLoader.photosQueue.stack.wait();
    }
    if (lazyLoader.photosQueue.stack.size() != 0) {
     AptvLazyLoadingData photoToLoad;
     synchronized (lazyLoader.photosQueue.stack) {
      photoToLoad = lazyLoader.photosQueue.stack.pop();
     }

     Bitmap bmp = lazyLoader.getBitmap(photoToLoad);
     // Uses the same absolute-hash key as getBitmap, so the next request for this URL finds the
     // cached entry; for example a hash of -7 becomes key 7.
     int _imageFileNameAsHashCode = photoToLoad.imageUrl.hashCode();
     if (_imageFileNameAsHashCode < 0) {
      _imageFileNameAsHashCode = _imageFileNameAsHashCode * (-1);
     }
     if (photoToLoad.cacheInMemory) {
      if (bmp != null) {
       AptvImageCaching.getInstance().putBitmap(
         _imageFileNameAsHashCode, bmp);
      }
     }

     try {
      // The view's tag must be an ImageViewMetaData; a null or other tag throws, and the outer
      // catch then skips the display.
      int _nID = ((AptvLazyLoadingData$ImageViewMetaData) photoToLoad.imageView
        .getTag()).id;

      // The view was reused for another image in the meantime
      if (photoToLoad.tagId != _nID) {

       sessionData.getInstance();

       continue;
      }

      try {
       BitmapDisplayer bd = new BitmapDisplayer(bmp,
         photoToLoad.imageView, photoToLoad.defaultResourceId);
       try {
        ((Activity) photoToLoad.imageView.getContext())
        .runOnUiThread(bd);

       } catch (Exception Exp) {
        sessionData.getInstance();

        // Used when the view's context is a wrapper around an Activity rather than the Activity
        // itself.
        try {
         ((Activity) ((ContextThemeWrapper) photoToLoad.imageView
           .getContext()).getBaseContext())
           .runOnUiThread(bd);

        }  catch (Exception e) {

         sessionData.getInstance();
         e.printStackTrace();

        }
       }

      } catch (Exception e) {

       e.printStackTrace();
      }

     } catch (Exception Expo) {
      Expo.printStackTrace();

     }

    }
   } while (!Thread.interrupted());
   sessionData.getInstance();
  } catch (InterruptedException e) {
  }
 }
}
