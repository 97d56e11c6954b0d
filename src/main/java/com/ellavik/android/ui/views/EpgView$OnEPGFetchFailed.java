/*
 * Volley error listener for the EPG request: any error the request reports replaces the programme
 * list with "not available" placeholders.
 */
package com.ellavik.android.ui.views;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class EpgView$OnEPGFetchFailed
        implements Response.ErrorListener {

    final EpgView epgView;

    EpgView$OnEPGFetchFailed(EpgView epgView) {
        this.epgView = epgView;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        epgView.showNoEpg();
    }
}
