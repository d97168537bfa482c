/*
 * Carries a JSONObject set at construction and returned by d(); e() returns gr, and the superclass
 * receives null.
 */
package com.umeng.a;

import org.json.JSONObject;

public class a extends com.umeng.common.net.h {

    private JSONObject c;

    final d d;

    public a(d manager, JSONObject json) {
        super(null);
        this.d = manager;
        this.c = json;
    }

    @Override
    public JSONObject d() {
        return this.c;
    }

    @Override
    public String e() {
        return gr;
    }
}
