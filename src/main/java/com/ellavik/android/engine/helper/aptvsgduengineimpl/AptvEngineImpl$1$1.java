/*
 * Posted to the main looper by the query thread, this passes that thread's row list to its details
 * listener, so the callback runs on the main thread.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import java.util.List;

class AptvEngineImpl$1$1 implements Runnable {
            final AptvEngineImpl$1 outer;
            final List list;

            AptvEngineImpl$1$1(AptvEngineImpl$1 outerThread, List result) {
                outer = outerThread;
                list = result;
            }

            @Override
            public void run() {
                outer.listener.getDetailsResult(list);
            }
        }
