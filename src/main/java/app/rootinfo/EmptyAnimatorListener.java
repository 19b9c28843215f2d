/*
 * Animator listener whose callbacks all keep AnimatorListenerAdapter's empty defaults.
 */
package app.rootinfo;

import android.animation.AnimatorListenerAdapter;

public final class EmptyAnimatorListener extends AnimatorListenerAdapter {
	public EmptyAnimatorListener() {
	}
}
