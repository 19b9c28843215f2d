/*
 * Finds binaries by running stat or ls through a RootExecutor shell over fixed directories and
 * PATH entries. It also reads the ownership, permissions, version and SELinux mode of a found su.
 * PATH is read once and cached. setUseRoot forwards to the shell, so whether later probes run as
 * root depends on what was set before them.
 */
package app.rootinfo

import android.os.Build
import android.util.Log
import app.rootcheck.LogConfig

class RootTools {

    val shell = RootExecutor()

    private var paths: List<String>? = null
    /**
     * The split PATH is cached. If PATH is unset or splitting throws, the cache stays null and the
     * next call tries again.
     */
    fun getPaths(): List<String>? {
        if (paths == null) {
            try {
                paths = System.getenv("PATH")?.split(":")
                if (LogConfig.debug) Log.d(tag, "paths: ${paths}")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return paths
    }

    /**
     * Adds the search result for busybox and toolbox under their own keys, and for toybox only on
     * Android M or later.
     */
    fun getToolsInfo(): ToolDetails {
        val tools = ToolDetails(this)
        tools.addTool(1, findBinary("busybox"))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tools.addTool(2, findBinary("toybox"))
        }
        tools.addTool(4, findBinary("toolbox"))
        return tools
    }

    private val tag = "RootTools"
    private val places = arrayListOf("/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/sbin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/")



    /**
     * Searches in three stages: stat over the fixed places, then ls over the same places only if
     * nothing matched, then stat over each PATH entry if still nothing matched. Returns full
     * paths, and the list is empty if nothing is found.
     */
    fun findBinary(name: String): java.util.ArrayList<String> {
        val places = ArrayList<String>()
        fun scan(path: String, command: String) {
            var path = path
            if (!path.endsWith("/")) {
                path += "/"
            }
            val cmd = "$command $path$name"
            val req = shell.execute(cmd)
            if (LogConfig.debug) Log.d(tag, "result: ${req.output}")
            for (line in req.output) {
                val trimmed = line.trim()
                // A line counts as a hit if it equals the full path, as ls prints it, or if it is
                // a stat "File: " line naming the binary. For example, "stat /sbin/su" printing
                // "File: /sbin/su" adds "/sbin/su".
                if (trimmed == path + name || line.contains("File: ") && line.contains(name)) {
                    print("found $cmd in $path$name")
                    places.add(path + name)
                }
            }
        }

        // If the shell throws, the rest of the stat pass is skipped and the ls fallback takes
        // over.
        try {
            //if we can, use stat, that should return error if it doesn't exist.
            for (place in this.places) {
                scan(place, "stat")
            }
        } catch (e: Exception) {
            if (LogConfig.debug) Log.d(tag, "$name was not found, more information MAY be available with Debugging on.")
        }
        if (places.size < 1) {
            //fall back to ls if stat isn't found
            for (place in this.places) {
                scan(place, "ls")
            }
        }
        if (places.size < 1) {
            getPaths()?.forEach {
                scan(it, "stat")
            }
        }
        return places
    }

    /**
     * The paths list must not be empty, and only the first path is inspected.
     */
    fun getBinaryInfo(paths: ArrayList<String>): SuDetails {
        val details = SuDetails().apply { suPathList = paths }
        val suFile = ToolFile(this, paths[0])
        val perms = suFile.permissions
        if (perms != null) {
            // User, group and other permissions are joined into one value, and the owner is given
            // as owner:group.
            details.suAccess = perms.userPermissions + perms.groupPermissions + perms.otherPermissions
            details.suOwner = suFile.owner + ":" + suFile.group
        }
        var suVersion: String? = null
        val req = shell.execute(paths[0] + " --version")
        if (req.output.isNotEmpty()) {
            suVersion = req.output[0]
        }
        // The version is kept only when the first output line is non-empty; otherwise SuDetails
        // keeps its own value.
        if (suVersion?.isNotEmpty() == true) {
            details.suVersion = suVersion
        }
        val policy = shell.execute("getenforce").output
        // No getenforce output is recorded as "enforce".
        details.sePolicy = if (policy.isNotEmpty()) policy[0] else "enforce"

        return details
    }

    /**
     * Set by the caller from the shell's root probe.
     */
    var rooted = false

    internal fun setUseRoot(useRoot: Boolean) {
        shell.setUseRoot(useRoot)
    }

}
