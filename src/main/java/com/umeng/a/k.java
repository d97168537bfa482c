/*
 * Forwards only the response code from a() to d.iq when it is set; the other two callbacks do
 * nothing.
 */
package com.umeng.a;

final class k implements com.umeng.common.net.d {

    public void es() {
    }

    public void a(int rspCode, String message) {
        if (d.iq != null) {
            d.iq.b(rspCode);
        }
    }

    public void O(int progress) {
    }

}
