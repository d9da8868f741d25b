/*
 * Static wrappers around View's transform setters; setPivot applies a single value to both pivot
 * axes.
 */
package sdk.core;

import android.view.View;

public class ViewProxy {
	public static void setTranslationX(View view, float x) {
		view.setTranslationX(x);
	}

	public static void setTranslationY(View view, float y) {
		view.setTranslationY(y);
	}

	public static void setScaleX(View view, float scale) {
		view.setScaleX(scale);
	}

	public static void setScaleY(View view, float scale) {
		view.setScaleY(scale);
	}

	public static void setPivot(View view, float pivot) {
		view.setPivotX(pivot);
		view.setPivotY(pivot);
	}
}
