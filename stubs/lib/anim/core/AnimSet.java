// Stand-in for the animation library, which can't be had here: animations played together,
// backed by the platform's AnimatorSet.
package lib.anim.core;

import android.animation.Animator;
import android.animation.AnimatorSet;

public class AnimSet {
    private final AnimatorSet set = new AnimatorSet();

    public AnimSet play(Anim[] anims) {
        Animator[] animators = new Animator[anims.length];
        for (int i = 0; i < anims.length; i++) {
            animators[i] = anims[i].animator;
        }
        set.playTogether(animators);
        return this;
    }

    public AnimSet setDuration(long duration) {
        set.setDuration(duration);
        return this;
    }

    public void start() {
        set.start();
    }
}
