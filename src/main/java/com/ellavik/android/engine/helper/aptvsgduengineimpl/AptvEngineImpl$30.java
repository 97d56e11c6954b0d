/*
 * Runs the expired-data cleanup on its own thread after opening the store's database. It deletes
 * ACCESS rows, then PURCHASE_DATA rows that no SUBSCRIPTION_DETAILS row references, then the
 * cached image files named by expired PREVIEW_DATA rows, then those PREVIEW_DATA rows and SERVICES
 * rows. Last come unreferenced PURCHASE_ITEM rows together with their SERVICE_REFERENCE rows. All
 * steps go through engine.store and its db field, and engine.active gates both the start and the
 * callback. The end is reported through a main-looper Handler: $30$1 after the inner block, $30$2
 * when an exception escapes it. Both call onComplete.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.aidl.AptvEngineListener$StoreListener;
import com.ellavik.android.engine.data.dbstore.dataStore;
import com.ellavik.android.engine.data.sessiondata.sessionData;

import java.io.File;

/**
 * Deletes rows whose VALIDTO is before validTo from several tables and removes cached preview
 * images, then calls onComplete on the main thread.
 */
class AptvEngineImpl$30 extends Thread {
    /**
     * Supplies the store and the active flag, which is read once before any work and again before
     * each post.
     */
    final AptvEngineImpl engine;
    final AptvEngineListener$StoreListener listener;
    /**
     * Cutoff compared against each table's VALIDTO column with a strict less-than. With validTo
     * 1000, a row at 999 is removed and a row at 1000 is kept.
     */
    final long validTo;

    /**
     * Only stores the arguments; nothing runs until the thread is started and run executes. Note
     * the argument order: engine, cutoff, listener.
     */
    AptvEngineImpl$30(AptvEngineImpl aptvengineimpl, long j, AptvEngineListener$StoreListener storeListener) {
        this.engine = aptvengineimpl;
        this.validTo = j;
        this.listener = storeListener;
    }

    @Override
    public void run() {
        try {
            // When the engine is inactive at start, nothing is deleted and no callback is posted
            // at all.
            if (engine.active) {
                dataStore datastore = engine.store;
                long j = this.validTo;
                try {
                    // Opened first because every later step uses datastore.db directly.
                    datastore.openDatabase();
                    // ACCESS, SERVICES and PREVIEW_DATA rows are deleted without any reference
                    // check. An exception in any step of this block skips all later deletes, but
                    // onComplete is still posted.
                    int rows = datastore.db.delete("ACCESS", "VALIDTO<" + j, null);
                    if (sessionData.getInstance().debug) {
                        new StringBuilder().append(rows).append(" rows have been exipired and deleted from access data store");
                    }
                    // Expired purchase data is gathered by id first, so each id can be checked
                    // against SUBSCRIPTION_DETAILS before its own delete.
                    Cursor cur = datastore.db.rawQuery("SELECT PURCHASEDATA_ID FROM PURCHASE_DATA WHERE VALIDTO < '" + j + "'", null);
                    if (cur != null) {
                        int count = cur.getCount();
                        if (sessionData.getInstance().debug) {
                            new StringBuilder().append(count).append(" rows have been exipired from purchasedata data store");
                        }
                        if (cur.moveToFirst()) {
                            do {
                                if (sessionData.getInstance().debug) {
                                    new StringBuilder().append(count).append("SELECT PDATA_REF FROM SUBSCRIPTION_DETAILS WHERE PDATA_REF = '").append(cur.getString(0)).append("'");
                                }
                                // Expired purchase data is kept while a subscription still refers to it
                                Cursor subCursor = datastore.db.rawQuery("SELECT PDATA_REF FROM SUBSCRIPTION_DETAILS WHERE PDATA_REF = ?", new String[]{cur.getString(0)});
                                // Stays true when the reference query returns a null cursor, so
                                // such an id is treated as unreferenced and deleted.
                                boolean validId = true;
                                if (subCursor != null) {
                                    if (subCursor.getCount() > 0) {
                                        sessionData.getInstance();
                                        validId = false;
                                    }
                                    subCursor.close();
                                }
                                if (validId) {
                                    // Deletes by the single id just checked, one row set at a time
                                    // inside the loop over the expired ids.
                                    count = datastore.db.delete("PURCHASE_DATA", "PURCHASEDATA_ID=?", new String[]{cur.getString(0)});
                                    if (sessionData.getInstance().debug) {
                                        new StringBuilder().append(count).append(" rows have been exipired and deleted from purchaseData data store");
                                    }
                                }
                            } while (cur.moveToNext());
                        }
                        cur.close();
                    }
                    // The image step has its own try. A failure here, for example a null
                    // PICTUREURI making hashCode throw, stops only the remaining file deletions,
                    // and the PREVIEW_DATA, SERVICES and purchase-item steps below still run.
                    try {
                        // Files are removed before the PREVIEW_DATA rows are deleted because the
                        // file names are derived from those rows' PICTUREURI values.
                        String str = "SELECT PICTUREURI,PDR_ID_NAME FROM PREVIEW_DATA WHERE VALIDTO <'" + j + "'";
                        cur = datastore.db.rawQuery(str, null);
                        if (cur != null) {
                            if (cur.moveToFirst()) {
                                do {
                                    String pictureUri = cur.getString(0);
                                    // Cached images are stored under the absolute hash of their URI
                                    int hashcode = pictureUri.hashCode();
                                    // Negative hashes are flipped so the file name has no minus
                                    // sign: -12345 becomes 12345. Integer.MIN_VALUE stays
                                    // negative, because negating it overflows back to itself.
                                    if (hashcode < 0) {
                                        hashcode *= -1;
                                    }
                                    // The resulting path is the app files directory plus
                                    // /LazyLoading/ plus the number, for example
                                    // <filesDir>/LazyLoading/12345.
                                    File imageFile = new File(datastore.ctx.getFilesDir() + "/LazyLoading/" + hashcode);
                                    // A missing file is skipped, and the boolean returned by
                                    // delete is not checked.
                                    if (imageFile.exists()) {
                                        imageFile.delete();
                                    }
                                    String previewDataNmae = cur.getString(1);
                                    if (sessionData.getInstance().debug) {
                                        new StringBuilder("deleting the image for the ").append(previewDataNmae).append(" with url ").append(pictureUri);
                                    }
                                } while (cur.moveToNext());
                            }
                            cur.close();
                        }
                    } catch (Exception e) {
                        if (sessionData.getInstance().debug) {
                            new StringBuilder("Exception in deleting the expired image data ").append(e.getMessage());
                        }
                        e.printStackTrace();
                        // Closes the cursor on the failure path so the step below can proceed.
                        if (cur != null) cur.close();
                    }
                    // Runs whether or not the image step above succeeded.
                    rows = datastore.db.delete("PREVIEW_DATA", "VALIDTO<" + j, null);
                    if (sessionData.getInstance().debug) {
                        new StringBuilder().append(rows).append(" rows have been exipired and deleted from previewdata data store");
                    }
                    rows = datastore.db.delete("SERVICES", "VALIDTO<" + j, null);
                    if (sessionData.getInstance().debug) {
                        new StringBuilder().append(rows).append(" rows have been exipired and deleted from services data store");
                    }
                    // Purchase items are handled last, after services, using the same reference
                    // check as purchase data but against PITEM_REF.
                    Cursor cur2 = datastore.db.rawQuery("SELECT PURCHASEITEM_ID FROM PURCHASE_ITEM WHERE VALIDTO < '" + j + "'", null);
                    if (cur2 != null) {
                        int count3 = cur2.getCount();
                        if (sessionData.getInstance().debug) {
                            new StringBuilder().append(count3).append(" rows have been exipired from purchaseitem data store");
                        }
                        if (cur2.moveToFirst()) {
                            do {
                                if (sessionData.getInstance().debug) {
                                    new StringBuilder().append(count3).append("SELECT PITEM_REF FROM SUBSCRIPTION_DETAILS WHERE PITEM_REF = '").append(cur2.getString(0)).append("'");
                                }
                                // Expired purchase items are kept while a subscription still refers to them
                                Cursor subCursor2 = datastore.db.rawQuery("SELECT PITEM_REF FROM SUBSCRIPTION_DETAILS WHERE PITEM_REF = ?", new String[]{cur2.getString(0)});
                                // As with validId, a null reference cursor counts as unreferenced.
                                boolean emittemID = true;
                                if (subCursor2 != null) {
                                    if (subCursor2.getCount() > 0) {
                                        sessionData.getInstance();
                                        emittemID = false;
                                    }
                                    subCursor2.close();
                                }
                                if (emittemID) {
                                    // The item's SERVICE_REFERENCE rows are deleted just before
                                    // the item itself, under the same unreferenced condition. With
                                    // both deletes succeeding, no SERVICE_REFERENCE row is left
                                    // naming the removed item.
                                    int rows2 = datastore.db.delete("SERVICE_REFERENCE", "SPURCHASEITEM_ID=?", new String[]{cur2.getString(0)});
                                    if (sessionData.getInstance().debug) {
                                        new StringBuilder().append(rows2).append(" rows have been exipired and deleted from service reference data store::").append(cur2.getString(0));
                                    }
                                    count3 = datastore.db.delete("PURCHASE_ITEM", "PURCHASEITEM_ID=?", new String[]{cur2.getString(0)});
                                    if (sessionData.getInstance().debug) {
                                        new StringBuilder().append(count3).append(" rows have been exipired and deleted from purchaseItem data store");
                                    }
                                }
                            } while (cur2.moveToNext());
                        }
                        cur2.close();
                    }
                } catch (Exception e2) {
                    sessionData.getInstance();
                    // Swallows the failure so control falls through to the normal onComplete post
                    // below.
                    e2.printStackTrace();
                }
                // onComplete is skipped if the engine stopped while the cleanup ran.
                if (engine.active) {
                    new Handler(Looper.getMainLooper()).post(new AptvEngineImpl$30$1(AptvEngineImpl$30.this));
                }
            }
        } catch (Exception e3) {
            // Reached only for exceptions thrown outside the inner try, such as while reading
            // engine.store or posting $30$1. The listener is still told onComplete through $30$2
            // when the engine is active.
            if (sessionData.getInstance().debug) {
                new StringBuilder("Exception removeExpiredData ::").append(e3.getMessage());
            }
            e3.printStackTrace();
            if (engine.active) {
                new Handler(Looper.getMainLooper()).post(new AptvEngineImpl$30$2(AptvEngineImpl$30.this));
            }
        }
    }
}
