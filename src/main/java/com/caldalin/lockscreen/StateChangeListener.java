/*
 * Callback for an on/off state change, with a message string.
 */
package com.caldalin.lockscreen;

public interface StateChangeListener {

    void stateChanged(boolean on, String message);
}
