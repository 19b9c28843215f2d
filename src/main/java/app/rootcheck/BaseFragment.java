/*
 * Base class for the app's page fragments. It caches looked-up views, swaps in an empty animation
 * for the transition right after a detach, and maps a page title to a concrete fragment.
 * _$_findCachedViewById fills the view cache lazily, and onDestroyView empties it so views from an
 * old view tree are never returned. onDetach raises the detached flag, and the next
 * onCreateAnimation call reads it and lowers it. onViewReady and onViewHidden are empty hooks for
 * subclasses to override.
 */
package app.rootcheck;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;

import app.buildinfo.BuildInfoFragment;
import app.rootinfo.RootInfoFragment;
import app.ui.progress.SafetyNetFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.norberix.root_checker.R;

public abstract class BaseFragment extends Fragment {

    /**
     * Set by onDetach and reset by the next onCreateAnimation, so it affects only that one
     * animation.
     */
    public boolean detached;
    public HashMap viewCache;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        String simpleName = this.getClass().getSimpleName();
        if (LogConfig.debug) {
            Log.d(simpleName, "onDetach");
        }

        detached = true;
    }

    /** Finds a view of this fragment's view tree once and keeps it until the view is destroyed. */
    public View _$_findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            // A lookup that finds nothing stores null, and get then returns null, so the next call
            // searches the view tree again.
            viewCache.put(id, view);
        }
        return view;
    }

    public void clearCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // The flag is read and reset before branching, so a second animation request after the
        // same detach takes the normal path.
        boolean mDetached = detached;
        detached = false;
        Animation result = null;
        if (mDetached) {
            // Right after a detach, an empty animation is returned
            String tag = this.getClass().getSimpleName();

            if (LogConfig.debug) {
                Log.d(tag, "null Animation");
            }

            result = new EmptyAnimation();
        } else {
            String tag = this.getClass().getSimpleName();

            if (LogConfig.debug) {
                Log.d(tag, "new Animation!!!");
            }
        }

        // Outside the detached case the result stays null, so this method supplies no animation of
        // its own.
        return result;
    }

    public void onViewReady() {
    }

    public void onViewHidden() {
    }

    /** Creates the fragment that belongs to the given page title. */
    public static final BaseFragment create(WeakReference<Context> contextRef, String title) {
        Context context = contextRef.get();
        // Each check reads the weak reference again. If the context is gone, the title is compared
        // with null, which equals rejects, so the call ends in the exception below.
        if (title.equals(context != null ? context.getString(R.string.root_info) : null)) {
            return new RootInfoFragment();
        } else {
            context = contextRef.get();
            if (title.equals(context != null ? context.getString(R.string.build_info) : null)) {
                return new BuildInfoFragment();
            } else {
                context = contextRef.get();
                if (title.equals(context != null ? context.getString(R.string.safety_net) : null)) {
                    return new SafetyNetFragment();
                } else {
                    // sneakyThrow never returns normally; the throw keyword only lets the method
                    // end here without a return value.
                    throw sneakyThrow(new Exception("not implemented"));
                }
            }
        }
    }

    /** Throws the given exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
