// Replacement for the permission helper library, which no registry here serves.
package com.permissions.helper;

public interface PermissionCallback {

    void onPermissionDenied(String permissionName);

    void onPermissionsGranted();
}
