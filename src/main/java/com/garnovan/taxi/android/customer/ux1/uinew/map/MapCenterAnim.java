/*
 * Animates the balloon panel at the map center. It can hide the panel with a slide up and a fade,
 * snap it back to its rest state, or slide it in from either side. Each request method is tied to
 * a mode number from 1 to 4. A request for the current mode is ignored; any other request cancels
 * the running animator before starting its own. The public static builders return an unstarted
 * AnimatorSet for any view.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.map;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.garnovan.taxi.android.customer.ux1.uinew.screens_ux3.TmpNavigationHack;

public class MapCenterAnim {

	private Animator lastAnimator;
	/**
	 * 0 until the first request; after that, the last requested mode, even once its animation has
	 * ended.
	 */
	private int animMode;

	private View panelMapCenterBaloon;

	MapCenterAnim(View panelMapCenterBaloon) {
		this.panelMapCenterBaloon = panelMapCenterBaloon;
	}

	void doAnimHideBigBallon(boolean animUp) {
		if (animMode != 1) {
			animMode = 1;
			startAnimatorType1(100, 200, true, animUp);
		}
	}

	void doAnimShowBigBallon() {
		if (animMode != 2) {
			animMode = 2;
			Animator animator = buildResetAnimator(panelMapCenterBaloon);
			startAnimator(animator);
		}
	}

	void doAnimShowBigBallonFromLeft() {
		if (animMode != 3) {
			animMode = 3;
			Animator animator = buildLeftToRightAnimator(panelMapCenterBaloon,
					TmpNavigationHack.tmpAnimateMillis, false);
			startAnimator(animator);
		}
	}

	void doAnimShowBigBallonFromRight() {
		if (animMode != 4) {
			animMode = 4;
			Animator animator = buildRightToLeftAnimator(panelMapCenterBaloon,
					TmpNavigationHack.tmpAnimateMillis, false);
			startAnimator(animator);
		}
	}

	private void startAnimator(Animator animator) {
		// Cancelling first keeps two animators from driving the same properties at once; a null
		// animator just stops the current one.
		if (lastAnimator != null) {
			lastAnimator.cancel();
			lastAnimator = null;
		}
		lastAnimator = animator;
		if (lastAnimator != null) {
			lastAnimator.start();
		}
	}

	private void startAnimatorType1(int firstStepMillis,
			int secondStepMillis, boolean animOut, boolean animUp) {
		Animator a = buildAnimatorType1(panelMapCenterBaloon, firstStepMillis,
				secondStepMillis, animOut, animUp);
		startAnimator(a);
	}

	public static Animator buildAnimatorType1(View view, int firstStepMillis,
			int secondStepMillis, boolean animOut, boolean animUp) {
		int someOffset = -30;
		float v2;
		if (animOut) {
			v2 = someOffset;
		} else {
			v2 = 0;
		}

		float alpha2;
		if (animOut) {
			alpha2 = 0;
		} else {
			alpha2 = 1;
		}

		// With animOut true, translationY goes from 0 to -30 over firstStepMillis and alpha from 1
		// to 0 over the sum of both steps. The hide call therefore gives a 100 ms slide and a 300
		// ms fade. With animOut false, both run from a value to itself.
		ObjectAnimator firstAnimation = ObjectAnimator.ofFloat(view,
				"translationY", new float[] { 0, v2 }
		);
		ObjectAnimator secondAnimation = ObjectAnimator.ofFloat(view, "alpha",
				new float[] { 1, alpha2 }
		);
		firstAnimation.setDuration(firstStepMillis);
		secondAnimation.setDuration(firstStepMillis + secondStepMillis);

		AnimatorSet set = new AnimatorSet();
		set.playTogether(firstAnimation, secondAnimation);
		return set;
	}

	public static Animator buildRightToLeftAnimator(View view,
			int firstStepMillis, boolean animOut) {
		float someOffset = 500;
		float v1, v2;

		// Entering starts 500 px to the right and ends at 0; leaving goes from 0 to -500.
		if (animOut) {
			v1 = 0;
			v2 = -someOffset;
		} else {
			v1 = someOffset;
			v2 = 0;
		}

		ObjectAnimator firstAnimation = ObjectAnimator.ofFloat(view,
				"translationX", new float[] { v1, v2 }
		);
		firstAnimation.setDuration(firstStepMillis);

		AnimatorSet set = new AnimatorSet();
		set.playTogether(firstAnimation);
		return set;
	}

	public static Animator buildLeftToRightAnimator(View view,
			int firstStepMillis, boolean animOut) {
		float someOffset = -500;
		float v1, v2;

		// someOffset is negative here, so entering runs from -500 to 0 and leaving from 0 to 500.
		if (animOut) {
			v1 = 0;
			v2 = -someOffset;
		} else {
			v1 = someOffset;
			v2 = 0;
		}

		ObjectAnimator firstAnimation = ObjectAnimator.ofFloat(view,
				"translationX", new float[] { v1, v2 }
		);
		firstAnimation.setDuration(firstStepMillis);

		AnimatorSet set = new AnimatorSet();
		set.playTogether(firstAnimation);
		return set;
	}

	/**
	 * Sets both translations to 0 and alpha to 1 within 1 ms. Going through an animator lets
	 * startAnimator cancel a running slide or fade first, which could otherwise overwrite these
	 * values.
	 */
	public static Animator buildResetAnimator(View view) {
		ObjectAnimator firstAnimation = ObjectAnimator.ofFloat(view,
				"translationX", new float[] { 0, 0 }
		);
		ObjectAnimator secondAnimation = ObjectAnimator.ofFloat(view,
				"translationY", new float[] { 0, 0 }
		);
		ObjectAnimator thirdAnimation = ObjectAnimator.ofFloat(view, "alpha",
				new float[] { 1, 1 }
		);
		firstAnimation.setDuration(1);
		secondAnimation.setDuration(1);
		thirdAnimation.setDuration(1);

		AnimatorSet set = new AnimatorSet();
		set.playTogether(firstAnimation, secondAnimation, thirdAnimation);
		return set;
	}

}
