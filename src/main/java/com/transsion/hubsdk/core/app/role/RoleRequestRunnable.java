/*
 * Wraps a role request as a TimeOutAndExceptionRunnable for TranTimeOutOrExceptionExecute. All six
 * values are captured as final fields at construction and forwarded on run, in a fixed order, to
 * TranThubRoleManager.handleRoleRequest. Run always returns null, so any outcome of the request
 * reaches the caller only through the remote callback.
 */
package com.transsion.hubsdk.core.app.role;

import com.transsion.hubsdk.aosp.os.TranAospRemoteCallbackExt;
import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

public final class RoleRequestRunnable implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {
    public final String roleName;
    public final String packageName;
    public final int userId;
    public final int flags;
    public final TranAospRemoteCallbackExt.ITranRemoteCallback callback;
    public final TranThubRoleManager roleManager;

    public RoleRequestRunnable(TranThubRoleManager roleManager,
                               String roleName,
                               String packageName,
                               int userId,
                               int flags,
                               TranAospRemoteCallbackExt.ITranRemoteCallback callback) {
        this.roleManager = roleManager;
        this.roleName = roleName;
        this.packageName = packageName;
        this.userId = userId;
        this.flags = flags;
        this.callback = callback;
    }

    @Override
    public Object run() {
        // Argument order must match handleRoleRequest: role name, package, user id, flags, then
        // callback.
        roleManager.handleRoleRequest(roleName, packageName, userId, flags, callback);
        return null;
    }
}
