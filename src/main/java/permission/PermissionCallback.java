/*
 * One-method callback, given true when the permission is granted and false otherwise.
 */
package permission;

/**
 * Told the outcome of a PermissionHelper request.
 */
public interface PermissionCallback {
    void onPermissionResult(boolean granted);
}
