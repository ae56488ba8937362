/*
 * Image view whose background is a frame animation that runs while the view is shown. showView
 * starts the animation and hideView stops it and hides the view. The AnimationDrawable field is
 * set to null whenever the animation stops or the view detaches, so the next showView reloads the
 * background resource before starting it.
 */
package com.evrotra.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.selbelor.splay.R;

public class SpinningImageView extends ImageView {

    private AnimationDrawable animationDrawable;

    public SpinningImageView(Context context) {
        super(context);
        prepareAnimation();
    }

    public SpinningImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        prepareAnimation();
    }

    public SpinningImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        prepareAnimation();
    }

    private void prepareAnimation () {
        if (animationDrawable == null) {
            // The resource must be an animation-list, since the background is cast to
            // AnimationDrawable.
            setBackgroundResource(R.drawable.search_dialog_animation);
            animationDrawable = (AnimationDrawable) getBackground();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Loads a fresh drawable even though a constructor already set one, then starts it once
        // XML inflation has finished.
        setBackgroundResource(R.drawable.search_dialog_animation);
        animationDrawable = (AnimationDrawable) getBackground();
        animationDrawable.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (animationDrawable!= null) {
            animationDrawable.stop();
            // Clearing the field makes a later showView build a new drawable instead of restarting
            // the stopped one.
            animationDrawable = null;
        }
    }

    public void showView() {
        setVisibility(View.VISIBLE);
        if (animationDrawable == null) {
            setBackgroundResource(R.drawable.search_dialog_animation);
            animationDrawable = (AnimationDrawable) getBackground();
        }
        animationDrawable.start();
    }

    public void hideView() {
        if (animationDrawable!= null) {
            animationDrawable.stop();
            animationDrawable = null;
        }
        // GONE also releases the view's layout space, unlike INVISIBLE.
        setVisibility(View.GONE);
    }
}
