/*
 * Runs a full root check on the caller's thread through the view model's RootTools and fills one
 * RootCheckResult with the su location, whether root is granted, su details, PATH entries, `id`
 * output and tool info. When it finishes, it closes the shell and posts both the loading flag and
 * the result.
 */
package app.rootinfo

import android.util.Log
import app.rootcheck.LogConfig

internal fun RootInfoCheck(viewModel: RootInfoViewModel) {
    viewModel.rootTools.setUseRoot(true)

    val result = RootCheckResult()
    if (LogConfig.debug) Log.d(viewModel.logTag, "check")
    var su = viewModel.rootTools.findBinary("su")
    result.hasAccess = su.isNotEmpty()
    if (su.isNotEmpty()) {
        result.suPath = su.toString()
        result.suAvailable = true

        viewModel.rootTools.setUseRoot(true)
        // Root is probed again through the shell. The use-root flag then follows the outcome, so
        // the `id` call and the tool scans below run as root only if root was granted.
        viewModel.rootTools.rooted = viewModel.rootTools.shell.hasRootAccess()
        result.hasAccess = viewModel.rootTools.rooted
        viewModel.rootTools.setUseRoot(result.hasAccess)

        result.suDetails = viewModel.rootTools.getBinaryInfo(su)
    } else {
        result.hasAccess = false
    }
    val paths = viewModel.rootTools.getPaths()
    // PATH entries are joined one per line, and null PATH gives an empty string.
    result.envPath = paths?.reduce { acc, s -> "$acc\n$s" } ?: ""
    val idResult = viewModel.rootTools.shell.execute("id")
    // Only the first line of `id` output is kept, and a failed command gives "error".
    result.uid = if (idResult.isSuccess()) idResult.output[0] else "error"
    result.utils = viewModel.rootTools.getToolsInfo()

    viewModel.rootTools.shell.closeShell()
    viewModel.loading.postValue(false)
    viewModel.rootInfo.postValue(result)
}
