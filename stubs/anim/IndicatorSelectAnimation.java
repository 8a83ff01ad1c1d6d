// Stand-in for the banner library's indicator animation, which can't be had here: the chosen
// dot grows and settles back.
package anim;

import android.view.View;

public class IndicatorSelectAnimation {

    public void playOn(View view) {
        view.setScaleX(1.5f);
        view.setScaleY(1.5f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
    }
}
