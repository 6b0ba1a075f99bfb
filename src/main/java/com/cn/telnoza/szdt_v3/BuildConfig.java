package com.cn.telnoza.szdt_v3;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
