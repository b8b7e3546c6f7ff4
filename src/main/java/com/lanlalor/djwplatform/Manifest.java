/*
 * Holds the full name of a permission under the app's package, for push messages.
 */
package com.lanlalor.djwplatform;

public final class Manifest {
    public static final class permission {
        /**
         * 自定义一个dynamic permission
         */
        public static final String JPUSH_MESSAGE = "com.lanlalor.djwplatform.permission.JPUSH_MESSAGE";
    }
}
