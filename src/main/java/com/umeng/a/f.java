/*
 * Callback that receives an integer update status together with an e instance.
 */
package com.umeng.a;

public interface f {

    public abstract void c(int updateStatus, e info);
}
