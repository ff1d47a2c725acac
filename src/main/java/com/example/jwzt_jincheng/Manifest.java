/*
 * Declares the app's custom permission name as a string constant.
 */
package com.example.jwzt_jincheng;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.example.jwzt_jincheng.permission.JPUSH_MESSAGE";
    }
}
