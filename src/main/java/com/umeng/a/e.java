/*
 * Mutable holder for a version string, a path, one boolean and another string.
 */
package com.umeng.a;

public class e extends com.umeng.common.net.g {

    /**
     * 新版本号
     */
    public String version;

    public boolean oH;

    public String path;

    public String oI;
}
