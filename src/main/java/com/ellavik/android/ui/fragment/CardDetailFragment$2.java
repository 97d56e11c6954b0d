/*
 * Listener for the notice dialog that CardDetailFragment shows on back press. A positive answer
 * posts AddCardToPlayList for the fragment's card, with true, on the global bus. A negative answer
 * does nothing.
 */
package com.ellavik.android.ui.fragment;

import com.ellavik.android.events.AddCardToPlayList;
import com.ellavik.android.events.BusProvider;
import com.ellavik.android.util.AlertDialogUtil$NoticeDialogListener;

class CardDetailFragment$2 implements AlertDialogUtil$NoticeDialogListener {
     final CardDetailFragment fragment;

     CardDetailFragment$2(CardDetailFragment fragment) {
          this.fragment = fragment;
     }

     @Override public final void onPositive() {
          BusProvider.getInstance().post(
                  new AddCardToPlayList(fragment.cardData, true));
     }

     @Override public final void onNegative() {

     }
}
