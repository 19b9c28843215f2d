package app.rootinfo;

import java.util.List;

import app.buildinfo2.FilePermissions;

/**
 * Owner, group and permissions of one path, read from the shell's "ls -ld" of it; all stay null
 * when the shell gives no listing.
 */
public final class ToolFile {
    public String owner;
    public String group;
    public FilePermissions permissions;

    public ToolFile(RootTools rootTools, String path) {
        List<String> output = rootTools.getShell().execute("ls -ld " + path).output;
        // for example "-rwsr-xr-x 1 root shell 79752 2019-01-01 00:00 /system/xbin/su"
        String[] parts = output.isEmpty() ? new String[0] : output.get(0).trim().split("\\s+");
        // Output with fewer than four fields or a short mode, such as an error line, leaves every
        // field null.
        if (parts.length > 3 && parts[0].length() >= 10) {
            permissions = new FilePermissions(parts[0]);
            // Field 1 is the link count, so owner and group are the third and fourth fields.
            owner = parts[2];
            group = parts[3];
        }
    }
}
