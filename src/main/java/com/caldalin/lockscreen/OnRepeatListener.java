/*
 * Callback for repeat events, given the view, a duration and a total count.
 */
package com.caldalin.lockscreen;

import android.view.View;

public interface OnRepeatListener {

    void onRepeat(View view, long duration, int totalCount);
}
