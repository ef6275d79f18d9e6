/*
 * Holds one child view's start and end weight, size and alpha, and blends each pair by a ratio.
 */
package com.ixdavel.ife.ui.customviews.collapsinglayout;

import android.view.View;

final class CollapsingChild<T extends View> {
	T view;
	float fromWeight;
	float toWeight;
	int expandedSize;
	int collapsedSize;
	float fromAlpha;
	float toAlpha;

	static float interpolate(float from, float to, float ratio) {
		if(ratio < 0 || ratio > 1) throw new IllegalArgumentException("ratio must be within [0-1]");
		// A ratio of 1 returns from and 0 returns to; for example, 2, 0 and 0.5 give 1.
		return to + (from - to) * ratio;
	}
}
