/*
 * Makes any view blink by alternating a fade to half opacity with a fade back to full. The end of
 * each fade-out starts the fade-in. The end of each fade-in starts a new fade-out while the repeat
 * counter is above one, lowering it each time. stop() zeroes the counter, cancels both animations
 * and resets the view's alpha to 1.
 */
package org.zalrora.avatar3d.graphics;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class ViewBlinkAnimation {
    private static final int BLINK_DURATION=500;
    private AlphaAnimation alphaFadeOutAnimation;
    private AlphaAnimation alphaFadeInAnimation;
    private View view;
    private int repeat;

    public ViewBlinkAnimation(View view, int repeat) {
        this.repeat=repeat;
        this.view=view;
        setup();
    }

    public ViewBlinkAnimation(View view, long totalDurationInMillis) {
        // The int cast happens before dividing by 500, so 1200 ms yields 2 blinks. A negative
        // duration is clamped to 0 on the next line.
        this.repeat=(int) totalDurationInMillis / BLINK_DURATION;
        if (repeat<0) repeat=0;
        this.view=view;
        setup();
    }

    public void setup() {
        alphaFadeOutAnimation = new AlphaAnimation(1.0f, 0.5f);
        alphaFadeOutAnimation.setDuration(BLINK_DURATION / 2);

        alphaFadeInAnimation = new AlphaAnimation(0.5f, 1.0f);
        alphaFadeInAnimation.setDuration(BLINK_DURATION / 2);

        alphaFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(alphaFadeInAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        alphaFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Starting from repeat 2, one extra fade-out runs and the counter drops to 1,
                // giving two blinks in all. At 0 or 1 nothing restarts.
                if (repeat>1) {
                    view.startAnimation(alphaFadeOutAnimation);
                    repeat--;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void start () {
        view.startAnimation(alphaFadeOutAnimation);
    }

    public void stop() {
        repeat=0;
        alphaFadeOutAnimation.cancel();
        alphaFadeInAnimation.cancel();
        view.setAlpha(1f);
    }
}
