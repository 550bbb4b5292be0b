package com.android.quickstep.src.com.transsion;

/**
 * Contract for asking whether a package is locked for a user, with onCreate and onDestroy
 * bracketing the time answers are kept current. NONE reports nothing as locked and ignores
 * lifecycle calls.
 */
public interface AppLockController {
    boolean isLocked(String pkg, int userId);

    boolean isPersistentlyLocked(String pkg, int userId);

    void onCreate();

    void onDestroy();

    AppLockController NONE = new AppLockController() {
        @Override
        public boolean isLocked(String pkg, int userId) {
            return false;
        }

        @Override
        public boolean isPersistentlyLocked(String pkg, int userId) {
            return false;
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDestroy() {
        }
    };
}
