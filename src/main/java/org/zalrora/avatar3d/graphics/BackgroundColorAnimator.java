/*
 * Fades a view's background from one colour to another over a set time. The constructor builds a
 * ValueAnimator that blends the two ARGB values. start() then paints each blended value onto the
 * view. stop() cancels the fade.
 */
package org.zalrora.avatar3d.graphics;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.View;

public class BackgroundColorAnimator {
    private View view;
    private ValueAnimator colorAnimation;
    private int toColor;

    public BackgroundColorAnimator(View view,
                                   int fromColor, int toColor,
                                   int durationInMillis) {
        this.view=view;
        this.toColor=toColor;
        colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        colorAnimation.setDuration(durationInMillis);
    }

    public void start() {
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                view.setBackgroundColor((int) animator.getAnimatedValue());
            }
        });
        colorAnimation.start();
    }

    public void stop() {
        colorAnimation.cancel();
        // Painting toColor after the cancel leaves the view at the end colour, however far the
        // fade had got.
        view.setBackgroundColor(toColor);
    }
}
