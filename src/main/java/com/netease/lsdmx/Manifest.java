/*
 * Holds permission name strings as constants in a nested permission class, so code can refer to
 * them by field name instead of repeating the literal text.
 */
package com.netease.lsdmx;

public final class Manifest {
    /**
     * All six values start with the package name com.netease.lsdmx.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.netease.lsdmx.permission.C2D_MESSAGE";
        public static final String MESSAGE = "com.netease.lsdmx.push.permission.MESSAGE";
        public static final String PROCESS_PUSH_MSG = "com.netease.lsdmx.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.netease.lsdmx.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.netease.lsdmx.permission.PUSH_WRITE_PROVIDER";
        public static final String ngpush = "com.netease.lsdmx.permission.ngpush";
    }
}
