// Stand-in for the animation library, which can't be had here: a property animation, backed by
// the platform's ObjectAnimator.
package lib.anim.core;

import android.animation.ObjectAnimator;

public class PropertyAnim {

    public static Anim ofFloat(Object target, String property, float[] values) {
        return new Anim(ObjectAnimator.ofFloat(target, property, values));
    }
}
