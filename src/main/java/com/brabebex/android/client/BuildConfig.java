package com.brabebex.android.client;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
