/*
 * Checks that each permission constant in the app's generated Manifest class is declared by the
 * app and belongs to the com.netease.lsdmx package.
 */
package com.netease.lsdmx;

import static org.junit.Assert.assertEquals;

import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManifestTest {
    @Test
    public void everyPermissionConstantIsDeclaredByTheApp() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String[] names = {Manifest.permission.C2D_MESSAGE, Manifest.permission.MESSAGE,
                Manifest.permission.PROCESS_PUSH_MSG, Manifest.permission.PUSH_PROVIDER,
                Manifest.permission.PUSH_WRITE_PROVIDER, Manifest.permission.ngpush};
        for (String name : names) {
            // getPermissionInfo throws for an undeclared name, which fails the test; a name
            // declared by another package fails the assertion, with the name as its message.
            assertEquals(name, "com.netease.lsdmx", pm.getPermissionInfo(name, 0).packageName);
        }
    }
}
