package unnamed;

/** The answer to a permission request. */
public interface PermissionCallback {
    void onPermissionGranted(String[] permissions);

    void onDenied(String[] permissions);
}
