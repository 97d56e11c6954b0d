/*
 * Click handler the favourites screen puts on its action-bar back button. It runs the rotate
 * animation on the clicked view and, when the animation ends, resets the rotation on
 * JELLY_BEAN_MR1 and above and calls the activity's back press. If loading the animation throws or
 * yields nothing, the back press runs straight away. Every back press first checks that the
 * fragment still has an activity.
 */
package com.ellavik.android.ui.fragment;

import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.myplexetisalat.aptv.R;

class CardFavouritesFragment$1 implements View.OnClickListener {
     final CardFavouritesFragment fragment;

     CardFavouritesFragment$1(CardFavouritesFragment fragment) {
          this.fragment = fragment;
     }

     @Override
     public void onClick(final View v) {

          Animation myAnim = null;
          try {
               myAnim = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.anim_rotate);
          } catch (Exception e) {

          }
          // The empty catch above leaves myAnim null on a load failure, so this branch covers that
          // case too.
          if (myAnim == null) {
               if (fragment.getActivity() != null)
                    fragment.getActivity().onBackPressed();
          } else {
               myAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationEnd(Animation animation) {

                         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                              v.setRotation(0);

                         // Checked at the end because the fragment may have detached during the
                         // animation.
                         if (fragment.getActivity() != null)
                              fragment.getActivity().onBackPressed();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

               });
               v.startAnimation(myAnim);
          }


     }

}
