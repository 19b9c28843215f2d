/*
 * One found tool: its type value, every path where it was found, and a ToolFile for the first path
 * that supplies owner, group and permissions. The display getters return empty strings when there
 * is no file information.
 */
package app.rootinfo;

import java.util.List;

import app.buildinfo2.FilePermissions;

public final class ToolEntry {
    public List<String> path;
    public final ToolFile tool;
    public int type;

    public ToolEntry(RootTools rootTools, int type, List<String> path) {
        this.path = path;

        // path must be non-null because isEmpty is called on it; an empty list leaves tool null,
        // so getOwner and getPermissions return "".
        this.tool = !this.path.isEmpty() ? new ToolFile(rootTools, this.path.get(0)) : null;
        this.type = type;
    }



    public final String getPermissions() {
        FilePermissions filePermissions;
        ToolFile toolFile = this.tool;
        return (toolFile == null || (filePermissions = toolFile.permissions) == null) ? "" : new StringBuilder().append(filePermissions.userPermissions).append(filePermissions.groupPermissions).append(filePermissions.otherPermissions).toString();
    }

    public final String getOwner() {
        ToolFile toolFile = this.tool;
        return toolFile != null ? toolFile.owner + ":" + toolFile.group : "";
    }

    public final String getPath() {
        // Shows every path through List.toString, for example a single path p prints as [p].
        return this.path.toString();
    }

    @Override
    public String toString() {
        return toolName(this.type);
    }

    public static final String toolName(int type) {
        if (type == 1) {
            return "busybox";
        }
        if (type == 2) {
            return "toybox";
        }
        if (type != 4) {
            return "";
        }
        return "toolbox";
    }
}
