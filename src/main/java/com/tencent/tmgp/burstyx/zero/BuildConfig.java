package com.tencent.tmgp.burstyx.zero;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
