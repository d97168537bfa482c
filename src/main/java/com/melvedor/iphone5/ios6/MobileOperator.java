package com.melvedor.iphone5.ios6;

/**
 * mcc and mnc start at -1, meaning no code has been set.
 */
class MobileOperator {
	/**
	 * Mobile country code
	 */
	public int mcc = -1;
	/**
	 * Mobile network code
	 */
	public int mnc = -1;
	/**
	 * The mobile network operator name 网络产商名称
	 */
	public String operatorName;
}
