/*
 * Receives rows from the engine query and turns them into the favourites list. For each row it
 * takes SERVICE_ID_NAME, asks the engine it was given for that service, and appends the results to
 * one list. The list is put in the shared session map under AllFav, read back, and shown on the
 * fragment's list view through a new FavouritesListAdapter. A null or empty result, or a missing
 * AllFav entry, instead makes the favouritesstatus text visible, which tells the user there is
 * nothing to show.
 */
package com.ellavik.android.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.ellavik.android.adapter.FavouritesListAdapter;
import com.ellavik.android.engine.aidl.AptvEngineListener$ResultListener;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.myplexetisalat.aptv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class CardFavouritesFragment$3 implements AptvEngineListener$ResultListener {
     final CardFavouritesFragment fragment;
     final AptvEngineImpl engine;

     CardFavouritesFragment$3(CardFavouritesFragment fragment, AptvEngineImpl engine) {
          this.fragment = fragment;
          this.engine = engine;
     }

     @Override public void ResultSet(List<HashMap<String, String>> set) {

          List favouritesList = new ArrayList<>();
          if (set != null && set.size() != 0) {
               // Example: two rows give two getService calls, and their services are appended in
               // row order.
               for (int i = 0; i < set.size(); i++) {

                    HashMap<String, String> map = set.get(i);
                    // The name column, not SERVICE_ID, is what getService is given.
                    String serviceId = map.get("SERVICE_ID_NAME");

                    favouritesList.addAll(engine
                            .getService(serviceId));

               }
               // Other code can read the full favourites through this AllFav session entry.
               sessionData.getInstance().dataMap.put("AllFav",
                       favouritesList);
               List allFav =
                       (List) sessionData.getInstance().dataMap
                               .get("AllFav");
               // The value read back decides between showing the list and showing the status text.
               if (allFav != null) {
                    fragment.adapter =
                            new FavouritesListAdapter(fragment.context, allFav);
                    fragment.favouritesListView.setAdapter(fragment.adapter);
                    fragment.adapter.notifyDataSetChanged();

               } else {
                    TextView statusText =
                            (TextView) fragment.parentLayout
                                    .findViewById(R.id.favouritesstatus);
                    statusText.setVisibility(View.VISIBLE);
               }
          } else {
               TextView statusText =
                       (TextView) fragment.parentLayout
                               .findViewById(R.id.favouritesstatus);
               statusText.setVisibility(View.VISIBLE);
          }

     }
}
