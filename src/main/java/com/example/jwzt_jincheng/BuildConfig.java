package com.example.jwzt_jincheng;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
