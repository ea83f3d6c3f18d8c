package com.mitano.fss.microfamily;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
