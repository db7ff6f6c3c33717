/*
 * Holds one permission name string as a constant for other code to use.
 */
package com.app.jingyingba.activity;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.app.jingyingba.permission.JPUSH_MESSAGE";
    }
}
