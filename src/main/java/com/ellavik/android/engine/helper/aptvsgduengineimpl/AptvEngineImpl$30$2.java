package com.ellavik.android.engine.helper.aptvsgduengineimpl;

/**
 * Posted when the cleanup aborts; the listener gets the same onComplete call as on success.
 */
class AptvEngineImpl$30$2 implements Runnable {
    final AptvEngineImpl$30 task;

    AptvEngineImpl$30$2(AptvEngineImpl$30 thread) {
        this.task = thread;
    }

    @Override
    public void run() {
        this.task.listener.onComplete();
    }
}
