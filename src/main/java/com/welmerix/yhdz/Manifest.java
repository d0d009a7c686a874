/*
 * Declares the app's JPush message permission name as a constant.
 */
package com.welmerix.yhdz;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.welmerix.yhdz.permission.JPUSH_MESSAGE";
    }
}
