package com.telvovan;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
