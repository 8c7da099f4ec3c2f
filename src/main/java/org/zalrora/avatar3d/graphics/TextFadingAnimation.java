/*
 * Wraps one AlphaAnimation for a text view. When start() runs, it fades from the first alpha to
 * the second after the given delay.
 */
package org.zalrora.avatar3d.graphics;

import android.view.animation.AlphaAnimation;
import android.widget.TextView;

public class TextFadingAnimation {
    TextView textview;
    AlphaAnimation alphaAnimation;

    public TextFadingAnimation(TextView textview, float amount, float progression, int durationInMills, int delayInMills) {
        this.textview=textview;

        alphaAnimation = new AlphaAnimation(amount, progression);
        alphaAnimation.setDuration(durationInMills);
        alphaAnimation.setStartOffset(delayInMills);
    }

    public void start(){
        textview.startAnimation(alphaAnimation);
    }
}
