@file:JvmName("ShareUtils")

package app.buildinfo2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.View
import androidx.core.content.FileProvider
import org.norberix.root_checker.R
import java.io.File
import java.io.FileOutputStream

/** Parses the HTML markup of a string resource, such as the bold labels of the result card. */
@Suppress("DEPRECATION")
fun String.fromHtml(): Spanned =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    else Html.fromHtml(this)

/** Draws the view, as laid out now, into a new bitmap. */
fun View.captureView(): Bitmap {
    // Sizes of zero are raised to 1, because createBitmap throws on a zero width or height, for
    // example before layout.
    val bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888)
    draw(Canvas(bitmap))
    return bitmap
}

/** Writes the bitmap to the cache as a PNG and offers it to the apps that take a shared image. */
fun Activity?.shareScreenshot(bitmap: Bitmap) {
    // Without an activity nothing is written and no chooser starts.
    if (this == null) return
    // The file name is fixed, so each share overwrites the previous screenshot.
    val file = File(File(cacheDir, "shared").apply { mkdirs() }, "screenshot.png")
    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    // The authority has to match a FileProvider declared as the package name plus ".fileprovider".
    val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
    // The read grant lets the chosen app open the content URI.
    val intent = Intent(Intent.ACTION_SEND)
        .setType("image/png")
        .putExtra(Intent.EXTRA_STREAM, uri)
        .putExtra(Intent.EXTRA_TEXT, getAppName() + " " + getShareLink())
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    startActivity(Intent.createChooser(intent, null))
}

/** Mixes two colours: a ratio of 1 gives color1, 0 gives color2. */
fun blendColors(ratio: Float, color1: Int, color2: Int): Int {
    // Example: ratio 0.25, channels 200 and 40 give 200*0.25 + 40*0.75 = 80; fractions are
    // truncated.
    val inverse = 1f - ratio
    return Color.argb(
        (Color.alpha(color1) * ratio + Color.alpha(color2) * inverse).toInt(),
        (Color.red(color1) * ratio + Color.red(color2) * inverse).toInt(),
        (Color.green(color1) * ratio + Color.green(color2) * inverse).toInt(),
        (Color.blue(color1) * ratio + Color.blue(color2) * inverse).toInt()
    )
}

/** Gives the colour an alpha of the given percent, 100 being opaque. */
fun adjustAlpha(color: Int, percent: Int): Int =
    Color.argb(255 * percent / 100, Color.red(color), Color.green(color), Color.blue(color))

fun Context.getAppName(): String = getString(R.string.app_name)

/** The app's store page, as a link that any browser opens. */
fun Context?.getShareLink(): String =
    "https://play.google.com/store/apps/details?id=" + (this?.packageName ?: "")
