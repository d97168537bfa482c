/*
 * Factory whose create call builds a new fixed-size pool of threadCount threads from
 * threadFactory, so each call returns a separate pool. Executors.newFixedThreadPool rejects a
 * threadCount of zero or less.
 */
package com.melvedor.iphone5.ios6;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

class ThreadPoolProvider implements com.android.quicksearchbox.a.m {
    final SearchLayout searchLayout;
    final int threadCount;
    final ThreadFactory threadFactory;

    ThreadPoolProvider(SearchLayout searchLayout, int threadCount, ThreadFactory threadFactory) {
        this.searchLayout = searchLayout;
        this.threadCount = threadCount;
        this.threadFactory = threadFactory;
    }

    @Override
    public Executor create() {
        return Executors.newFixedThreadPool(threadCount, threadFactory);
    }
}
