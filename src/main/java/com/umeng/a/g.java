/*
 * Runnable that, when run, passes tv.h and the stored e to d.a.
 */
package com.umeng.a;

class g implements Runnable {
	final b tv;
	final e tu;

	g(b updater, e info) {
		this.tv = updater;
		tu = info;
	}

	public void run() {
		d.a(tv.h, tu);
	}
}
