/*
 * Runs property animations on a single view. Each addAnimationObject call builds one float
 * animator and queues it. The start methods hand the whole queue to one shared AnimatorSet, either
 * all at once or one after another. The set's listener, installed in the constructor, forwards
 * start, end and cancel events to whichever of the three callback interfaces is set when the event
 * fires. Below API 11 every method does nothing and the fields stay null.
 */
package com.evrotra.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import java.util.ArrayList;

// -------------------- This class is not supported by any SDK version which are below 3.0 ---------------------
@SuppressLint("NewApi")
public class AnimationView {
	/**
	 * The target of every animator that addAnimationObject creates.
	 */
	View mView;
	/**
	 * Queued animators in the order they were added; startSequentiallyAnimation plays them in this
	 * order.
	 */
	ArrayList<ObjectAnimator> animatingItems;
	/**
	 * One set shared by both start methods; its listener is attached only once, in the
	 * constructor.
	 */
	AnimatorSet animatorSet;
	public interface AnimationHandleStartListener{
		void onAnimationStart();
	}
	public interface AnimationHandleEndListener{
		void onAnimationEnd();
	}
	public interface AnimationHandleCancelListener{
		void onAnimationCancel();
	}
	/**
	 * These fields are read only when the set fires, so a listener set before an event takes
	 * effect for it; a null field means that event is dropped.
	 */
	AnimationHandleStartListener animationHandleStartListener;
	AnimationHandleEndListener animationHandleEndListener;
	AnimationHandleCancelListener animationHandleCancelListener;
	
	public AnimationView(View view) {
		super();
		// Below API 11 the constructor leaves every field null, and the other methods check the
		// same guard so they never touch them.
		if (isSdkVersionValid()){
			animatorSet = new AnimatorSet();
			mView = view;
			animatingItems = new ArrayList<ObjectAnimator>();
			
			// Each callback reads the current listener field at event time rather than capturing a
			// listener here.
			animatorSet.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					if (animationHandleStartListener!=null)
						animationHandleStartListener.onAnimationStart();
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					if (animationHandleEndListener!=null)
						animationHandleEndListener.onAnimationEnd();
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					if (animationHandleCancelListener!=null)
						animationHandleCancelListener.onAnimationCancel();
				}
			});
		}
	}
	

	/**
	 * Both ends are passed as floats, so attribute must name a float property of the view; duration
	 * goes to setDuration, which counts milliseconds.
	 */
	public void addAnimationObject (String attribute,int duration, int from,int to){
		if (isSdkVersionValid()){
			// The int ends widen to float, so from 0 to 1 animates 0.0f to 1.0f.
			PropertyValuesHolder values = PropertyValuesHolder.ofFloat(attribute,  from, to);
			ObjectAnimator objectAnimator= ObjectAnimator.ofPropertyValuesHolder(mView, values);
			objectAnimator.setDuration(duration);
			// Only queued here; nothing runs until a start method is called.
			animatingItems.add(objectAnimator);
		}
	}
	
	public void setOnAnimationStartListener(AnimationHandleStartListener listener){
		this.animationHandleStartListener=listener;
	}
	
	public void setOnAnimationEndListener(AnimationHandleEndListener listener){
		this.animationHandleEndListener=listener;
	}
	
	public void setOnAnimationCancelListener(AnimationHandleCancelListener listener){
		this.animationHandleCancelListener=listener;
	}

	public void startSimultaneouslyAnimation (){
		if (isSdkVersionValid()){
			// All queued animators start together, so the set ends once every one of them has
			// finished.
			animatorSet.playTogether(animatingItems.toArray(new ObjectAnimator[animatingItems.size()]));
			animatorSet.start();
		}	
	}
	
	public void startSequentiallyAnimation (){
		if (isSdkVersionValid()){
			// Each animator starts when the previous one ends, so two 300 ms animators take 600 ms
			// in total.
			animatorSet.playSequentially(animatingItems.toArray(new ObjectAnimator[animatingItems.size()]));
			animatorSet.start();
		}	
	}
	
	private boolean isSdkVersionValid (){
		// HONEYCOMB is API 11, the level that added the android.animation classes.
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);
	}
}
