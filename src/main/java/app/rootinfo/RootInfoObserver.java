/*
 * Renders a RootCheckResult on the root-info fragment whenever the observed LiveData changes. A
 * null value is ignored, so the fragment keeps whatever it last showed. For a non-null result the
 * observer first hands the model to the fragment and tells the parent fragment the check finished.
 * It then reveals the result view and fills the views found through _$_findCachedViewById. The su
 * card and the busybox card are made visible only when their details are present.
 */
package app.rootinfo;

import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import app.rootcheck.Ids;
import org.norberix.root_checker.R;

/**
 * The type parameter is not enforced: onChanged casts every value to RootCheckResult, so the
 * observer must be registered on LiveData carrying RootCheckResult, or a ClassCastException is
 * thrown.
 */
public final class RootInfoObserver<T> implements Observer<T> {
    public final RootInfoFragment fragment;

    @Override
    public void onChanged(T value) {
        RootCheckResult rootCheckResult = (RootCheckResult) value;
        // RootInfoViewModel.checkRoot posts null while a new check starts, and this guard makes
        // that a no-op rather than a crash.
        if (rootCheckResult != null) {


            // The model is stored and the parent notified before any view is touched;
            // getParentFragment must return a RootInfoListener, or the cast on the next line
            // fails.
            this.fragment.setModel(rootCheckResult);
            ((RootInfoFragment.RootInfoListener) this.fragment.getParentFragment()).onRootInfoChecked();



            LinearLayout resultView = (LinearLayout) this.fragment._$_findCachedViewById(Ids.check_result_view);
            this.fragment.revealView(resultView, true);
            // hasAccess alone drives the colour, headline text, icon and access label, so all four
            // stay consistent; for example hasAccess true gives green "Rooted" with root_passed
            // and "Access Granted".
            int color = rootCheckResult.hasAccess ? this.fragment.getResources().getColor(R.color.green) : this.fragment.getResources().getColor(R.color.red);
            ((TextView) this.fragment._$_findCachedViewById(Ids.check_result_txt)).setTextColor(color);
            TextView resultText = (TextView) this.fragment._$_findCachedViewById(Ids.check_result_txt);
            resultText.setText(rootCheckResult.hasAccess ? "Rooted" : "Not Rooted");
            ((ImageView) this.fragment._$_findCachedViewById(Ids.check_result_img)).setImageResource(rootCheckResult.hasAccess ? R.drawable.root_passed : R.drawable.root_failed);
            TextView uidValue = (TextView) this.fragment._$_findCachedViewById(Ids.uid_value);
            uidValue.setText(rootCheckResult.getUid());
            TextView suValue = (TextView) this.fragment._$_findCachedViewById(Ids.su_value);
            // This label comes from isSuAvailable, independently of hasAccess, so "Su found" can
            // appear next to "Not Rooted".
            suValue.setText(rootCheckResult.isSuAvailable() ? "Su found" : "not found");
            TextView accessValue = (TextView) this.fragment._$_findCachedViewById(Ids.access_value);
            accessValue.setText(rootCheckResult.hasAccess ? "Access Granted" : "No Access");
            TextView utilsValue = (TextView) this.fragment._$_findCachedViewById(Ids.utils_value);
            ToolDetails toolDetails = rootCheckResult.utils;
            // Empty when no tool details exist; otherwise describe gives one tool name per line.
            utilsValue.setText(toolDetails != null ? toolDetails.describe() : "");
            TextView pathValue = (TextView) this.fragment._$_findCachedViewById(Ids.path_value);
            pathValue.setText(rootCheckResult.getEnvPath());
            SuDetails suDetails = rootCheckResult.suDetails;
            // Only the su path comes from the result itself; owner, permissions, SELinux policy
            // and version are read from SuDetails.
            if (suDetails != null) {
                MaterialCardView suCard = (MaterialCardView) this.fragment._$_findCachedViewById(Ids.su_cardView);
                suCard.setVisibility(View.VISIBLE);
                TextView suPathValue = (TextView) this.fragment._$_findCachedViewById(Ids.su_path_value);
                suPathValue.setText(rootCheckResult.getSuPath());
                TextView suOwnerValue = (TextView) this.fragment._$_findCachedViewById(Ids.su_owner_value);
                suOwnerValue.setText(suDetails.getSuOwner());
                TextView suPermissionsValue = (TextView) this.fragment._$_findCachedViewById(Ids.su_permisiions_value);
                suPermissionsValue.setText(suDetails.getSuAccess());
                TextView suSepolicyValue = (TextView) this.fragment._$_findCachedViewById(Ids.su_sepolicy_value);
                suSepolicyValue.setText(suDetails.getSePolicy());
                TextView suVersionValue = (TextView) this.fragment._$_findCachedViewById(Ids.su_version_value);
                suVersionValue.setText(suDetails.getSuVersion());
            }
            ToolDetails toolDetails2 = rootCheckResult.utils;
            if (toolDetails2 != null) {
                // bit 1 marks a busybox installation
                if ((toolDetails2.flags & 1) == 1) {
                    // getTool(1) can still be null when flags was set outside addTool, hence the
                    // extra check; toybox and toolbox get no card and appear only in the utils
                    // text.
                    ToolEntry tool = toolDetails2.getTool(1);
                    if (tool != null) {
                        MaterialCardView busyboxCard = (MaterialCardView) this.fragment._$_findCachedViewById(Ids.busybox_cardView);
                        busyboxCard.setVisibility(View.VISIBLE);
                        TextView busyboxOwnerValue = (TextView) this.fragment._$_findCachedViewById(Ids.busybox_owner_value);
                        busyboxOwnerValue.setText(tool.getOwner());
                        TextView busyboxPathValue = (TextView) this.fragment._$_findCachedViewById(Ids.busybox_path_value);
                        busyboxPathValue.setText(tool.getPath());
                        TextView busyboxPermissionsValue = (TextView) this.fragment._$_findCachedViewById(Ids.busybox_permissions_value);
                        busyboxPermissionsValue.setText(tool.getPermissions());
                    }
                }
            }
        }
    }

    public RootInfoObserver(RootInfoFragment rootInfoFragment) {
        this.fragment = rootInfoFragment;
    }
}
