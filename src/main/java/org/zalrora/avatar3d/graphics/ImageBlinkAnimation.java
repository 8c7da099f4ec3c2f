/*
 * Makes an image blink by chaining two alpha animations. Each fade-out to half opacity starts the
 * fade-in when it ends. Each fade-in starts another fade-out while the shared repeat counter is
 * above one, and then lowers the counter. The count is given directly or worked out from a total
 * duration. stop() zeroes the counter so the chain ends, then restores full opacity.
 */
package org.zalrora.avatar3d.graphics;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

public class ImageBlinkAnimation {
    private static final int BLINK_DURATION=500;
    private AlphaAnimation alphaFadeOutAnimation;
    private AlphaAnimation alphaFadeInAnimation;
    private ImageView imageView;
    private int repeat;

    public ImageBlinkAnimation(ImageView view, int repeat) {
        this.repeat=repeat;
        this.imageView=view;
        setup();
    }

    public ImageBlinkAnimation(ImageView view, long totalDurationInMillis) {
        // The cast applies to the duration before the division, so 2300 ms gives 2300 / 500 = 4
        // blinks.
        this.repeat=(int) totalDurationInMillis / BLINK_DURATION;
        if (repeat<0) repeat=0;
        this.imageView=view;
        setup();
    }

    public void setup() {
        alphaFadeOutAnimation = new AlphaAnimation(1.0f, 0.5f);
        // Each half takes 250 ms, so one fade-out plus one fade-in lasts BLINK_DURATION.
        alphaFadeOutAnimation.setDuration(BLINK_DURATION / 2);

        alphaFadeInAnimation = new AlphaAnimation(0.5f, 1.0f);
        alphaFadeInAnimation.setDuration(BLINK_DURATION / 2);

        alphaFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.startAnimation(alphaFadeInAnimation);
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
                // With repeat 3 the counter goes 3 to 2, then 2 to 1, then the chain stops after
                // three blinks. A count of 0 or 1 still gives the single blink that start()
                // begins.
                if (repeat>1) {
                    imageView.startAnimation(alphaFadeOutAnimation);
                    repeat--;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void start () {
        imageView.startAnimation(alphaFadeOutAnimation);
    }

    public void stop() {
        repeat=0;
        alphaFadeOutAnimation.cancel();
        alphaFadeInAnimation.cancel();
        imageView.setAlpha(1f);
    }
}
