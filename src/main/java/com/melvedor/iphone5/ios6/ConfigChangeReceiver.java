package com.melvedor.iphone5.ios6;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Time, date, time-zone and configuration broadcasts registered by a DateFormatter; each one is
 * passed on to the formatter's listener.
 */
class ConfigChangeReceiver extends BroadcastReceiver {
	final DateFormatter formatter;

	ConfigChangeReceiver(DateFormatter formatter) {
		this.formatter = formatter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent's action is not inspected, so every registered broadcast calls the listener
		// alike.
		formatter.listener.onDateTimeChanged(formatter);
	}
}
