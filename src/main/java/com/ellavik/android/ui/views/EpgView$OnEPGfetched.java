/*
 * Volley success listener for the EPG request. A null or empty response shows the "not available"
 * placeholders. Otherwise the entries fill the programme list and become the view's contents,
 * which the click handler reads by position.
 */
package com.ellavik.android.ui.views;

import com.android.volley.Response;
import com.ellavik.android.adapter.EpgAdapter;
import com.ellavik.android.model.EpgContent;
import com.ellavik.android.request.EpgResponse;
import com.myplexetisalat.aptv.R;

import java.util.List;

class EpgView$OnEPGfetched
         implements Response.Listener {
    final EpgView epgView;

    EpgView$OnEPGfetched(EpgView epgView) {
        this.epgView = epgView;
    }

    @Override
    public void onResponse(Object response) {
        EpgResponse epgResponse = (EpgResponse) response;

        if (epgResponse == null) {
            epgView.showNoEpg();
        }
        else if ((epgResponse.contents == null) || (epgResponse.contents.size() == 0)) {
            epgView.showNoEpg();
        } else {
            final List<EpgContent> entries = epgResponse.contents;

            // With more than five entries, the list is made tall enough for every row: for
            // example, 8 entries times the item height dimension. Five or fewer keeps the layout's
            // own height.
            if (entries.size() > 5) {
                int height = entries.size() * (int) epgView.context.getResources().getDimension(R.dimen.item_epg_height);
                epgView.epgList.getLayoutParams().height = height;
            }

            // showLoading and showNoEpg also create an adapter, so after either of them the
            // existing adapter is reused and only its items are swapped.
            if (epgView.epgAdapter == null) {
                epgView.epgAdapter = new EpgAdapter(epgView.context, entries, epgView.cardData);
                epgView.epgList.setAdapter(epgView.epgAdapter);
            } else {
                epgView.epgAdapter.items = entries;
                epgView.epgAdapter.notifyDataSetChanged();
            }

            epgView.contents = entries;

            // A new click handler is set on every successful load, after contents already point at
            // these entries.
            epgView.epgList.setOnItemClickListener(new EpgView$6(epgView));
        }
    }
}
