package com.android.launcher3.util;

/**
 * A change to a set of flags: setting or clearing bits, or nothing.
 */
public abstract class FlagOp {

    public static final FlagOp NO_OP = new FlagOp() {
        @Override
        public int apply(int flags) {
            return flags;
        }
    };

    public abstract int apply(int flags);

    public static FlagOp addFlag(int flag) {
        return new FlagOp() {
            @Override
            public int apply(int flags) {
                return flags | flag;
            }
        };
    }

    public static FlagOp removeFlag(int flag) {
        return new FlagOp() {
            @Override
            public int apply(int flags) {
                return flags & ~flag;
            }
        };
    }
}
