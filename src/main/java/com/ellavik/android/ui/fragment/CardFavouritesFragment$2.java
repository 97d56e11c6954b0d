/*
 * Worker thread that onCreateView starts. It marks the fragment's engine active, gives the engine
 * a dataStore if it has none, and starts AptvEngineImpl$29 with a result listener. That listener,
 * CardFavouritesFragment$3, receives the rows and fills the fragment's list.
 */
package com.ellavik.android.ui.fragment;

import com.ellavik.android.engine.data.dbstore.dataStore;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl$29;

import java.util.ArrayList;
import java.util.List;

class CardFavouritesFragment$2 extends Thread {
     final CardFavouritesFragment fragment;

     CardFavouritesFragment$2(CardFavouritesFragment fragment) {
          this.fragment = fragment;
     }

     @Override
     public void run() {
          // This second engine, separate from fragment.engine, is the one the result listener uses
          // for its per-service lookups.
          AptvEngineImpl engineRef = new AptvEngineImpl(fragment.context);
          List<String> columns = new ArrayList<String>();
          columns.add("SERVICE_ID");
          columns.add("SERVICE_ID_NAME");

          AptvEngineImpl engine = fragment.engine;
          CardFavouritesFragment$3 resultListener = new CardFavouritesFragment$3(fragment, engineRef);
          engine.active = true;
          // The store is created only once per engine and reused by later loads.
          if (engine.store == null) {
               engine.store = new dataStore(engine.context);
          }
          // The favourites are queried on the engine's own worker thread
          new AptvEngineImpl$29(engine, resultListener).start();

     }
}
