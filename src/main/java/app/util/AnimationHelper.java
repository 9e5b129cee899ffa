package app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * A class responsible for handling various UI animations
 */
public class AnimationHelper {

    /**
     * Rotate + icon to x
     */
    public static boolean rotateIcon(View fab_addMain, boolean isRotate){
        // 135 degrees turns the plus into an x, and 0 turns it back. The animator starts on its
        // own without a start() call.
        fab_addMain.animate().setDuration(200) // pocet milisekund za jakou dobu se plus otoci
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                })
                .rotation(isRotate ? 135f : 0); // o kolik otocit plus kdyz je rotate = x
        // Returns the argument unchanged, so the caller can keep the new state in one assignment.
        return isRotate;
    }

    /**
     * Animuje nahoru z apsoluni layout
     */
    public static void fadeInFromBottom(View view){
        // Start transparent and one full height down. If the view is not laid out yet, getHeight()
        // is 0 and it only fades.
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.setTranslationY(view.getHeight());
        // The empty listener replaces the one fadeOutToBottom leaves on this view's animator;
        // without it this fade-in would end by hiding the view.
        view.animate().setDuration(200) // pocet milisekund animace
                .translationY(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                })
                .alpha(1f)
                .start();
    }

    /**
     * Animuje dolu z abs. layoutu
     */
    public static void fadeOutToBottom (View view){
        view.setVisibility(View.VISIBLE);
        view.setAlpha(1f);
        view.setTranslationY(0);
        view.animate().setDuration(200) // pocet milisekund animace
                .translationY(view.getHeight())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Hidden only at the end, so the view stays visible while it slides out.
                        view.setVisibility(View.GONE);
                        super.onAnimationEnd(animation);
                    }
                })
                .alpha(0f)
                .start();
    }
}
