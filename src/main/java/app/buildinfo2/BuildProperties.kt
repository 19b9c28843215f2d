/*
 * Collects device build details into a name-to-value map by reading every public String field of
 * Build through reflection, then adding version fields and the radio version under fixed keys.
 */
@file:JvmName("BuildProperties")

package app.buildinfo2

import android.os.Build

import java.util.HashMap

fun buildInfo(): Map<String, String> {
    val parameters =
        HashMap<String, String>()

    val fields = Build::class.java.fields
    for (field in fields) {
        try {
            if (String::class.java == field.type) {
                // The fields are static, so the argument passed to get is ignored and each value
                // is read from the class itself.
                parameters[field.name] = field.get(String::class.java) as String
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

    }
    // These keys are written after the reflection loop, so they replace any Build field that has
    // the same name.
    parameters["CODENAME"] = Build.VERSION.CODENAME
    parameters["INCREMENTAL"] = Build.VERSION.INCREMENTAL
    parameters["RELEASE"] = Build.VERSION.RELEASE
    parameters["SDK_INT"] = Build.VERSION.SDK_INT.toString() + ""
    val radioVersion = Build.getRadioVersion()
    if (radioVersion != null) {
        // The RADIO key is only present when a radio version is reported; callers must not assume
        // it exists.
        parameters["RADIO"] = radioVersion
    }
    return parameters
}
