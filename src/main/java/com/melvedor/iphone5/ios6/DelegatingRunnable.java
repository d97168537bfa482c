/*
 * Runs whatever Runnable is stored in delegate, which must be set before run is called.
 */
package com.melvedor.iphone5.ios6;

class DelegatingRunnable implements Runnable {
    Runnable delegate;

    @Override
    public void run() {
        delegate.run();
    }
}
