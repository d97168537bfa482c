/*
 * Wraps another ThreadFactory so that each thread it creates is renamed from a String.format
 * pattern with a running number starting at 0.
 */
package com.melvedor.iphone5.ios6;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    public static final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    private final String namePattern;
    private final ThreadFactory delegateFactory;
    private final AtomicInteger threadCounter = new AtomicInteger(0);

    public NamedThreadFactory(String threadNamePattern, ThreadFactory factory) {
        namePattern = threadNamePattern;
        delegateFactory = factory;
        // Formatting once here makes a pattern that rejects an int argument throw at construction.
        formatThreadName(0); //just to test the format worked
    }

    private String formatThreadName(int threadNumber) {
        return String.format(namePattern, threadNumber);
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        final Thread thread = delegateFactory.newThread(runnable);
        // getAndIncrement keeps concurrent numbers distinct: with "pool-%d", the first two threads
        // are pool-0 and pool-1.
        thread.setName(formatThreadName(threadCounter.getAndIncrement()));
        return thread;
    }
}
