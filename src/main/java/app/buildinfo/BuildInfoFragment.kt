/*
 * Lists the device's build properties from buildInfo() as label and value rows inside a card, and
 * lets the user share or copy them as text. buildInfoText turns the same map into text, leaving
 * out entries with empty values. onViewReady sends that text, followed by the app name and share
 * link, through a share chooser. copyBuildInfo puts the text on the clipboard. It is reached from
 * the card's long-click listener and the overflow popup's item listener, both built with this
 * fragment. onAttach must run first, because hostActivity comes from it.
 */
package app.buildinfo

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import app.buildinfo2.buildInfo
import app.buildinfo2.getAppName
import app.buildinfo2.getShareLink
import app.buildinfo2.TimedLogger
import app.rootcheck.BaseFragment
import app.rootcheck.Ids
import app.rootcheck.LogConfig

import androidx.appcompat.widget.PopupMenu
import androidx.core.app.ShareCompat

import com.google.android.material.card.MaterialCardView
import com.google.android.material.snackbar.Snackbar

import org.norberix.root_checker.R

class BuildInfoFragment : BaseFragment(), View.OnClickListener {
    private var hostActivity: Activity? = null
    /**
     * Set at the start of onCreate, before super.onCreate. Reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var perfCounter: TimedLogger

    init {
        if (LogConfig.debug) {
            Log.d(TAG, "constructor")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewReady() {
        // Throws if onAttach was not given an Activity.
        val act = hostActivity!!

        val intentBuilder = ShareCompat.IntentBuilder.from(act)
        // The shared text is the build info, a newline, the app name, a space, then the share
        // link.
        var share = buildInfoText()
        share += '\n'
        val appName = act.getAppName()
        share += appName
        share += " "
        val link = activity.getShareLink()
        share += link
        intentBuilder.setText(share)
        val subject = act.getAppName()
        intentBuilder.setSubject(subject)
        intentBuilder.setType("text/*")
        intentBuilder.startChooser()
        if (LogConfig.debug) {
            Log.d(TAG, "FAB CLICKED")
        }
    }

    fun buildInfoText(): String {
        val map = buildInfo()

        val sb = StringBuilder()
        val it: Iterator<Map.Entry<String, String>> = map.entries.iterator()
        while (it.hasNext()) {
            val (key, value) = it.next()
            // Only the copied or shared text skips empty values. onCreateView shows a row for
            // every entry.
            if (value != null && value.isNotEmpty()) {
                // The key is left-justified and padded to 15 characters, and longer keys are not
                // cut. For key "MODEL" and value "X1", the result is "MODEL" plus 10 spaces, a
                // space, a line separator, a tab and space, "X1", a space, and a line separator.
                val txt = String.format("%1\$-15s %n\t %2\$s %n", key, value)
                sb.append(txt)
            }
        }
        return sb.toString()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        perfCounter = TimedLogger(TAG)
        super.onCreate(savedInstanceState)
        perfCounter.log("onCreate after super")
    }

    override fun onClick(view: View) {
        val vid = view.id
        // Handle click of menu buttons
        if (vid == R.id.build_overflow_menu) {
            val activity = this.activity!!
            val popup = PopupMenu(activity, view)
            popup.inflate(R.menu.card_options)
            // The item listener is attached after show(). It gets the anchor view, so
            // copyBuildInfo can check that view's id.
            popup.show()
            // Must know which menu has been clicked.
            popup.setOnMenuItemClickListener(MenuItemClickListener(this, view))
        }
    }

    @SuppressLint("InflateParams")
    public override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.build_info, container, false)

        val map = buildInfo()
        val linearLayout = v.findViewById<LinearLayout>(R.id.buildInfoLayout)

        // One list row per build property
        val it: Iterator<Map.Entry<String, String>> = map.entries.iterator()
        while (it.hasNext()) {
            val (key, value) = it.next()
            // Inflating with a null root means the root layout params of list_item are not
            // applied. The row still gets added to linearLayout below.
            val listItemView = inflater.inflate(R.layout.list_item, null)
            val labelTextView = listItemView.findViewById<TextView>(Ids.labelTextView)
            labelTextView.text = key
            val valueTextView = listItemView.findViewById<TextView>(Ids.valueTextView)
            valueTextView.text = value
            linearLayout.addView(listItemView)
        }
        val overflowMenu = v.findViewById<View>(R.id.build_overflow_menu)
        overflowMenu.setOnClickListener(this)
        return v
    }

    fun copyBuildInfo(v: View): Boolean {
        val vId = v.id
        // Only the card and the overflow button copy anything. Any other view returns false and
        // leaves the clipboard unchanged.
        if (vId == R.id.buildCardView || vId == R.id.build_overflow_menu) {
            val text = buildInfoText()
            val clipData = ClipData.newPlainText("simple text", text)
            val clipboard =
                activity?.application?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(clipData)
            val snackBar = Snackbar.make(v, "Copied to clipboard", Snackbar.LENGTH_LONG)
            // The action has no listener, so tapping it only dismisses the snackbar.
            snackBar.setAction("Action", null)
            snackBar.show()
            return true
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireView returns the view built in onCreateView. A long press on the card goes to
        // ResultLongClickListener.
        val card = requireView().findViewById<MaterialCardView>(Ids.buildCardView)
        card.setOnLongClickListener(ResultLongClickListener(this))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (LogConfig.debug) {
            Log.d(TAG, "onAttach")
        }
        // hostActivity is only set when the context is an Activity. Otherwise it stays null, and
        // onViewReady would throw.
        if (context is Activity) {
            hostActivity = context
            if (LogConfig.debug) {
                Log.d(TAG, "activity non null")
            }
        }
    }

    companion object {
        private const val TAG = "BUILD_INFO_FRAGMENT"
    }
}
