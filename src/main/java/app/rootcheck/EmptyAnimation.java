/*
 * An Animation that adds nothing; BaseFragment returns it right after a detach.
 */
package app.rootcheck;

import android.view.animation.Animation;

public final class EmptyAnimation extends Animation {
    public EmptyAnimation() { }
}
