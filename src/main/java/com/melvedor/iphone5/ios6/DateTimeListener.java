/*
 * Callback handed the DateFormatter whose date or time state changed.
 */
package com.melvedor.iphone5.ios6;

public interface DateTimeListener {
	public void onDateTimeChanged(DateFormatter dateFormatter);
}
