package com.caldalin.thememanager;

class ProgressTicker extends Thread {

	final ThemeInfo themeInfo;

	ProgressTicker(ThemeInfo themeinfo) {
		super();
		themeInfo = themeinfo;
	}

	/**
	 * Posts message 0 every 10 ms until the handler clears mInstalling, which ends the loop.
	 */
	public void run() {
		try {
			while (themeInfo.mInstalling) {
				try {
					Thread.sleep(10L);
					themeInfo.mProgressHandler.obtainMessage(0).sendToTarget();
				} catch (InterruptedException interruptedexception) {
					interruptedexception.printStackTrace();
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
