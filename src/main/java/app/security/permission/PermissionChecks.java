package app.security.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.content.PermissionChecker;

/**
 * Convenience class for doing permission checks
 */
public abstract class PermissionChecks {
    /**
     * Checks if the specified permission is granted to the given process
     * and AppOpps grants access to the permission for the specified application identity
     *
     * @param context The context to use
     * @param permission The permission to check
     * @param pid The process id, or -1 if not available
     * @param uid The process owner user id
     * @param packageName The package name
     * @return Permission status <code>PERMISSION_GRANTED</code>,
     * <code>PERMISSION_DENIED</code> or -2 if AppOps denies access
     */
    public static int checkPermission(Context context, String permission, int pid, int uid, String packageName) {
        // context.checkPermission answers only PERMISSION_GRANTED or PERMISSION_DENIED. A platform
        // denial ends the check here, before AppOps is asked.
        int result = context.checkPermission(permission, pid, uid);

        if (result == PackageManager.PERMISSION_DENIED) {
            // Immediate finish if user doesn't have permission
            return PackageManager.PERMISSION_DENIED;
        }

        // A permission with no app-op mapping gives null. For those, the platform result alone
        // decides.
        String appOppPermission = AppOpsManagerCompat.permissionToOp(permission);

        if (appOppPermission == null) {
            // Permission is not supported by the AppOps
            return PackageManager.PERMISSION_GRANTED;
        }

        // User has permission, ask the AppOps
        if (packageName == null) {
            // A uid can be shared by several packages. Only the first one returned is checked
            // against AppOps.
            String[] packageNames = context.getPackageManager().getPackagesForUid(uid);

            // A uid with no packages cannot be checked against AppOps, so it counts as denied.
            if (packageNames == null || packageNames.length <= 0) {
                return PackageManager.PERMISSION_DENIED;
            }

            packageName = packageNames[0];
        }

        // Any mode other than MODE_ALLOWED maps to -2. That keeps an AppOps refusal apart from
        // PERMISSION_DENIED.
        int appOppsMode = AppOpsManagerCompat.noteProxyOp(context, appOppPermission, packageName);

        if (appOppsMode != AppOpsManagerCompat.MODE_ALLOWED) {
            // Denied by AppOps
            return PermissionChecker.PERMISSION_DENIED_APP_OP;
        }

        // Both API and AppOps grant the permission
        return PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks if the specified permission is granted to the given application
     * and AppOpps grants access to the permission for the specified application
     *
     * @param context The context to use
     * @param permission The permission to check
     * @return Permission status <code>PERMISSION_GRANTED</code>,
     * <code>PERMISSION_DENIED</code> or -2 if AppOps denies access
     */
    public static int checkOwnPermission(Context context, String permission) {
        // This passes the process's own package name, so the lookup by uid above is never needed.
        return checkPermission(context, permission,
                android.os.Process.myPid(),
                android.os.Process.myUid(),
                context.getPackageName());
    }
}
