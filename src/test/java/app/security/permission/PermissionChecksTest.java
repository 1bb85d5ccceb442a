/*
 * Checks PermissionChecks.checkOwnPermission at three points for the camera: denied before any
 * grant, granted once the platform permission is given, and -2 once the camera app-op is also set
 * to ignored.
 */
package app.security.permission;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.os.Process;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionChecksTest {
    @Test
    public void grantsOnlyWhatThePlatformAndAppOpsAllow() {
        Application app = RuntimeEnvironment.getApplication();
        String camera = Manifest.permission.CAMERA;
        assertEquals(PERMISSION_DENIED, PermissionChecks.checkOwnPermission(app, camera));
        shadowOf(app).grantPermissions(camera);
        assertEquals(PERMISSION_GRANTED, PermissionChecks.checkOwnPermission(app, camera));
        // The platform grant from the step before stays in place, so the changed result comes from
        // the app-op mode alone.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_CAMERA,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertEquals(-2, PermissionChecks.checkOwnPermission(app, camera));
    }
}
