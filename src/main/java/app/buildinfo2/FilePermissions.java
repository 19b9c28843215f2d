package app.buildinfo2;

/**
 * The permission parts of a mode string as ls -l prints it, for example "-rwsr-xr-x" gives "rws",
 * "r-x" and "r-x".
 */
public final class FilePermissions {
    public final String userPermissions;
    public final String groupPermissions;
    public final String otherPermissions;

    /**
     * The mode needs at least ten characters, or substring throws; the file type at index 0 is
     * dropped.
     */
    public FilePermissions(String mode) {
        this.userPermissions = mode.substring(1, 4);
        this.groupPermissions = mode.substring(4, 7);
        this.otherPermissions = mode.substring(7, 10);
    }
}
