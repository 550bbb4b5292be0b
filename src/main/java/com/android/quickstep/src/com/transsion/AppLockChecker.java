/*
 * Defines a per-user query for whether a package is listed or locked by app lock, with create and
 * destroy hooks. NONE answers false to both queries and does nothing on create or destroy.
 */
package com.android.quickstep.src.com.transsion;

public interface AppLockChecker {
    AppLockChecker NONE = new AppLockChecker() {
        @Override
        public boolean isInList(String pkgName, int userId) {
            return false;
        }

        @Override
        public boolean isLocked(String pkgName, int userId) {
            return false;
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDestroy() {
        }
    };

    boolean isInList(String pkgName, int userId);

    boolean isLocked(String pkgName, int userId);

    void onCreate();

    void onDestroy();
}
