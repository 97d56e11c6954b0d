/*
 * Posted to the main looper when the details query throws, this reports the failure by passing
 * null to the thread's details listener.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

class AptvEngineImpl$1$2 implements Runnable {
            final AptvEngineImpl$1 outer;

            AptvEngineImpl$1$2(AptvEngineImpl$1 outerThread) {
                outer = outerThread;
            }

            @Override
            public void run() {
                outer.listener.getDetailsResult(null);
            }
        }
