package com.melvedor.iphone5.ios6;

/**
 * Receives the progress of a ProgressAnimator.
 */
interface ProgressListener {
	/**
	 * value is the absolute 0 to 1 position. fraction is the progress of the current run.
	 */
	void onProgress(float value, float fraction);

	void onProgressStart();

	void onProgressEnd();
}
