/*
 * Plays a one-shot grow-and-shrink animation on an icon.
 */
package com.fenvitec.shantu.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * 点赞动画：图标放大后复原
 */
public class PraiseAnimUtils {

	public static void getPraiseAnim(Context context, ImageView imageView) {
		// The icon scales to 1.6 times its size about its centre over 200 ms. One reversed repeat
		// brings it back, so the whole animation takes 400 ms. The context is not used.
		ScaleAnimation animation = new ScaleAnimation(1.0f, 1.6f, 1.0f, 1.6f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(200);
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		imageView.startAnimation(animation);
	}
}
