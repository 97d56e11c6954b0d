/*
 * Main-thread callback posted after the expired-data cleanup; running it calls the store
 * listener's onComplete.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

class AptvEngineImpl$30$1 implements Runnable {
    final AptvEngineImpl$30 task;

    AptvEngineImpl$30$1(AptvEngineImpl$30 thread) {
        this.task = thread;
    }

    @Override
    public void run() {
        this.task.listener.onComplete();
    }
}
