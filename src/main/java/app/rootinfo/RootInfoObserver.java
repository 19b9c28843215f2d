package app.rootinfo;

import android.widget.ImageView;

import androidx.lifecycle.Observer;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import app.rootcheck.Ids;
import org.norberix.root_checker.R;

/**
 * Observer for the root check result; fills the result views of the fragment whenever a new value
 * is posted.
 */
public final class RootInfoObserver<T> implements Observer<T> {
    public final RootInfoFragment fragment;

    @Override
    public void onChanged(T value) {
        RootCheckResult rootCheckResult = (RootCheckResult) value;
        // A null value is posted when a new check starts, so it is skipped and the views keep
        // their previous content until the result arrives.
        if (rootCheckResult != null) {


            // The model is stored on the fragment before any view is touched, so a copy request
            // made later sees this result.
            this.fragment.setModel(rootCheckResult);
            ((RootInfoFragment.RootInfoListener) this.fragment.getParentFragment()).onRootInfoChecked();



            LinearLayout linearLayout = (LinearLayout) this.fragment._$_findCachedViewById(Ids.check_result_view);
            this.fragment.revealView(linearLayout, true);
            // One flag, hasAccess, drives the color, the label, the icon and the access text, so
            // these always agree.
            int color = rootCheckResult.hasAccess ? this.fragment.getResources().getColor(R.color.green) : this.fragment.getResources().getColor(R.color.red);
            ((TextView) this.fragment._$_findCachedViewById(Ids.check_result_txt)).setTextColor(color);
            TextView textView = (TextView) this.fragment._$_findCachedViewById(Ids.check_result_txt);
            textView.setText(rootCheckResult.hasAccess ? "Rooted" : "Not Rooted");
            ((ImageView) this.fragment._$_findCachedViewById(Ids.check_result_img)).setImageResource(rootCheckResult.hasAccess ? R.drawable.root_passed : R.drawable.root_failed);
            TextView textView2 = (TextView) this.fragment._$_findCachedViewById(Ids.uid_value);
            textView2.setText(rootCheckResult.getUid());
            TextView textView3 = (TextView) this.fragment._$_findCachedViewById(Ids.su_value);
            textView3.setText(rootCheckResult.isSuAvailable() ? "Su found" : "not found");
            TextView textView4 = (TextView) this.fragment._$_findCachedViewById(Ids.access_value);
            textView4.setText(rootCheckResult.hasAccess ? "Access Granted" : "No Access");
            TextView textView5 = (TextView) this.fragment._$_findCachedViewById(Ids.utils_value);
            ToolDetails toolDetails = rootCheckResult.utils;
            // With no tool details the field is cleared to an empty string rather than left with
            // older text.
            textView5.setText(toolDetails != null ? toolDetails.describe() : "");
            TextView textView6 = (TextView) this.fragment._$_findCachedViewById(Ids.path_value);
            textView6.setText(rootCheckResult.getEnvPath());
            SuDetails suDetails = rootCheckResult.suDetails;
            // The su card is only made visible here and is never hidden again by this observer;
            // with no su details it keeps whatever visibility it already had.
            if (suDetails != null) {
                MaterialCardView materialCardView = (MaterialCardView) this.fragment._$_findCachedViewById(Ids.su_cardView);
                // 0 is View.VISIBLE.
                materialCardView.setVisibility(0);
                TextView textView7 = (TextView) this.fragment._$_findCachedViewById(Ids.su_path_value);
                textView7.setText(rootCheckResult.getSuPath());
                TextView textView8 = (TextView) this.fragment._$_findCachedViewById(Ids.su_owner_value);
                textView8.setText(suDetails.getSuOwner());
                TextView textView9 = (TextView) this.fragment._$_findCachedViewById(Ids.su_permisiions_value);
                textView9.setText(suDetails.getSuAccess());
                TextView textView10 = (TextView) this.fragment._$_findCachedViewById(Ids.su_sepolicy_value);
                textView10.setText(suDetails.getSePolicy());
                TextView textView11 = (TextView) this.fragment._$_findCachedViewById(Ids.su_version_value);
                textView11.setText(suDetails.getSuVersion());
            }
            ToolDetails toolDetails2 = rootCheckResult.utils;
            if (toolDetails2 != null) {
                // bit 1 marks a busybox installation
                if ((toolDetails2.flags & 1) == 1) {
                    ToolEntry tool = toolDetails2.getTool(1);
                    if (tool != null) {
                        MaterialCardView materialCardView2 = (MaterialCardView) this.fragment._$_findCachedViewById(Ids.busybox_cardView);
                        // 0 is View.VISIBLE.
                        materialCardView2.setVisibility(0);
                        TextView textView12 = (TextView) this.fragment._$_findCachedViewById(Ids.busybox_owner_value);
                        textView12.setText(tool.getOwner());
                        TextView textView13 = (TextView) this.fragment._$_findCachedViewById(Ids.busybox_path_value);
                        textView13.setText(tool.getPath());
                        TextView textView14 = (TextView) this.fragment._$_findCachedViewById(Ids.busybox_permissions_value);
                        textView14.setText(tool.getPermissions());
                    }
                }
            }
        }
    }

    public RootInfoObserver(RootInfoFragment rootInfoFragment) {
        this.fragment = rootInfoFragment;
    }
}
