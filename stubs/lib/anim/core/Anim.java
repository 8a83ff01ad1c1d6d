// Stand-in for the animation library, which can't be had here: one animation, backed by the
// platform's Animator.
package lib.anim.core;

import android.animation.Animator;

public class Anim {
    final Animator animator;

    Anim(Animator animator) {
        this.animator = animator;
    }
}
