/*
 * Callback with one method that receives an integer status.
 */
package com.umeng.a;

public interface c {

    public void b(int status);
}
