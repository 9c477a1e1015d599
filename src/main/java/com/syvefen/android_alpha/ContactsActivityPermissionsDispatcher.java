/*
 * Runs the CALL_PHONE runtime check for ContactsActivity. When the permission is already held it
 * calls selfCheckMakeCallPermissions at once; otherwise it requests it. The grant result must be
 * passed into onRequestPermissionsResult here. That method calls selfCheckMakeCallPermissions on
 * grant or onMakeCallPermissionDenied on refusal.
 */
package com.syvefen.android_alpha;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ContactsActivityPermissionsDispatcher {

    /**
     * Sent with the request and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_SELFCHECKMAKECALLPERMISSIONS = 0;

    private static final String[] PERMISSION_SELFCHECKMAKECALLPERMISSIONS = new String[]{Manifest.permission.CALL_PHONE};

    private ContactsActivityPermissionsDispatcher() {
    }

    static void selfCheckMakeCallPermissionsWithPermissionCheck(ContactsActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SELFCHECKMAKECALLPERMISSIONS)) {
            target.selfCheckMakeCallPermissions();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SELFCHECKMAKECALLPERMISSIONS, REQUEST_SELFCHECKMAKECALLPERMISSIONS);
        }
    }

    static void onRequestPermissionsResult(ContactsActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SELFCHECKMAKECALLPERMISSIONS:
                // True only when every entry in grantResults is granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.selfCheckMakeCallPermissions();
                } else {
                    target.onMakeCallPermissionDenied();
                }
                break;
            default:
                // Request codes other than 0 are ignored.
                break;
        }
    }
}
