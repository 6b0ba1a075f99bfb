/*
 * Holds the app-defined permission name as a compile-time string constant.
 */
package com.cn.telnoza.szdt_v3;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.cn.telnoza.szdt_v3.permission.JPUSH_MESSAGE";
    }
}
