// Stand-in for the Nammu permission library's callback (pl.tajchert.nammu.PermissionCallback),
// which no package registry serves.
package pl.tajchert.nammu;

public interface PermissionCallback {
    void permissionGranted();

    void permissionRefused();
}
