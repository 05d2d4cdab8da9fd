package com.Zensaza.MultiCamera;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
