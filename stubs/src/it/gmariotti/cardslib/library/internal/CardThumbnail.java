/* Stand-in for cardslib (not served by any package registry): own code with only the members this app calls. */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;

public class CardThumbnail {
    protected final Context mContext;

    public CardThumbnail(Context context) {
        mContext = context;
    }
}
