/*
 * Keeps a broadcast receiver, built around this instance, for minute ticks and for clock, time
 * zone, date and configuration changes. It also offers static helpers that format the current
 * weekday and day of month. register and unregister only act when a context is set and the
 * registered flag allows it, so a repeated call does nothing.
 */
package com.melvedor.iphone5.ios6;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;

import java.util.Date;

public class DateFormatter {

	public Context mContext = null;

	DateTimeListener listener;

	private BroadcastReceiver mIntentReceiver;

	private IntentFilter intentFilter;

	public DateFormatter(Context ctx){
		mIntentReceiver = new ConfigChangeReceiver(this);
		mContext = ctx;
		
		intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_TIME_TICK);
		intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
		intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
	}
	
	/**
	 * Stops a second registration, and stops unregistering a receiver that is not registered,
	 * which Android rejects with IllegalArgumentException.
	 */
	private boolean registered = false;

	/**
	 * Full weekday name in the default locale, e.g. Monday; "d" below gives 5 rather than 05.
	 */
	public static String getDayOfWeek() {
        return DateFormat.format("EEEE", new Date()).toString();
	}

	public static String getDayOfMonth() {
        return DateFormat.format("d", new Date()).toString();
	}

	public void setListener(DateTimeListener listener){
		this.listener = listener;
	}

	public void register(){
		if(mContext != null && !registered){
			mContext.registerReceiver(mIntentReceiver, intentFilter);
			registered = true;
		}
	}

	public void unregister(){
		if(mContext != null && registered){
			mContext.unregisterReceiver(mIntentReceiver);
			registered = false;
		}
	}

}
