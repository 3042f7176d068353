/*
 * Wraps ViewPropertyAnimator for translation and alpha animations. Its overloads fill in a default
 * duration of 300 ms and no delay, and an optional callback fires when an animation ends. Each
 * animation first sets the view to its start value and then animates to the target.
 * playFadeInAndOut chains fades through the shared instance: each finished fade calls playFadeIn
 * or playFadeOut, which starts the opposite fade with the same duration.
 */
package com.evsafen.ui.util;

import android.animation.Animator;
import android.view.View;

public class JieAnimation {

    /**
     * Observer for the fade loop, since playFadeIn and playFadeOut are instance methods reached by
     * name.
     */
    private static JieAnimation sharedInstance = new JieAnimation();

    public static void move(View view, float xFrom, float xTo, float yFrom, float yTo, long duration){
        move(view, xFrom, xTo, yFrom, yTo, duration, 0);
    }
    public static void move(View view, float xFrom, float xTo, float yFrom, float yTo, long duration, long delay){
        move(null, view, xFrom, xTo, yFrom, yTo, duration, delay, null);
    }
    public static void move(final Object observer, final View view, float xFrom, float xTo, float yFrom, float yTo, long duration, long delay, final String callback, final Object... passObjects){
        // Setting the start translation at once makes the view jump there first, so the motion
        // always runs from xFrom, yFrom wherever the view was.
        view.setTranslationX(xFrom);
        view.setTranslationY(yFrom);
        view.animate()
                .translationX(xTo)
                .translationY(yTo)
                .setDuration(duration)
                .setStartDelay(delay)
                .start();

        // A callback is attached only when both observer and callback are given; the overloads
        // without a callback pass null for both.
        if(observer != null && callback != null) {
            setCallback(observer, view, callback, passObjects);
        }
    }
    public static void fadeIn(View view){
        fadeIn(view, 300);
    }
    public static void fadeIn(View view, long duration){
        fadeIn(view, duration, 0);
    }
    public static void fadeIn(View view, long duration, long delay){
        fadeIn(null, view, duration, delay, null);
    }
    public static void fadeIn(Object observer, View view, long duration, long delay, String callback, Object... passObjects){
        alpha(observer, view, 0, 1, duration, delay, callback, passObjects);
    }
    public static void fadeOut(View view){
        fadeOut(view, 300);
    }
    public static void fadeOut(View view, long duration){
        fadeOut(view, duration, 0);
    }
    public static void fadeOut(View view, long duration, long delay){
        fadeOut(null, view, duration, delay, null);
    }
    public static void fadeOut(Object observer, View view, long duration, long delay, String callback, Object... passObjects){
        alpha(observer, view, 1, 0, duration, delay, callback, passObjects);
    }
    public static void alphaTo(View view, float alphaTo){
        // Always starts from full opacity, so a view at 0.4 first jumps to 1 and then fades to
        // alphaTo.
        alpha(view, 1, alphaTo, 300);
    }
    public static void alpha(View view, float alphaFrom, float alphaTo, long duration){
        alpha(null, view, alphaFrom, alphaTo, duration, null);
    }
    public static void alpha(Object observer, View view, float alphaFrom, float alphaTo, long duration, String callback, Object... passObjects){
        alpha(observer, view, alphaFrom, alphaTo, duration, 0, callback, passObjects);
    }
    public static void alpha(Object observer, View view, float alphaFrom, float alphaTo, long duration, long delay, String callback, Object... passObjects){
        view.setAlpha(alphaFrom);
        view.animate()
                .alpha(alphaTo)
                .setDuration(duration)
                .setStartDelay(delay)
                .start();
        if(observer != null && callback != null) {
            setCallback(observer, view, callback, passObjects);
        }
    }

    // alternates fadeIn and fadeOut through the playFadeOut / playFadeIn callbacks
    public static void playFadeInAndOut(View view, long duration){
        // The duration travels as a pass object and comes back in playFadeOut. Example: 500 ms
        // gives one fade in and one fade out per second. Nothing in this class stops the
        // alternation once it has started.
        fadeIn(sharedInstance, view, duration, 0, "playFadeOut", duration);
    }
    public void playFadeIn(Object data, JiePassObject passObject){
        // Read through toString and Long.parseLong because the pass object holds the boxed long
        // given to fadeIn.
        long duration = Long.parseLong(passObject.getObject(0).toString());
        // data is the animated view, which setCallback passes along as the callback data.
        fadeIn(sharedInstance, (View)data, duration, 0, "playFadeOut", duration);
    }
    public void playFadeOut(Object data, JiePassObject passObject){
        long duration = Long.parseLong(passObject.getObject(0).toString());
        fadeOut(sharedInstance, (View) data, duration, 0, "playFadeIn", duration);
    }
    private static void setCallback(final Object observer, final View view, final String callback, final Object... passObjects){
        view.animate()
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Only the end of an animation triggers the callback, with the view as
                        // data and passObjects forwarded.
                        JieFunction.call(observer, view, callback, passObjects);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }
}
