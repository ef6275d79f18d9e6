/*
 * Static Android helpers for views, resources, drawables, notifications and screen metrics, kept
 * in a class that cannot be instantiated. Version checks choose the newer platform call where the
 * API level allows it and the deprecated call otherwise. Several helpers build on each other:
 * isLandscape reads getRealScreenSize, createSnackbar uses getColorCompat, and requireViewByTag
 * wraps findViewByTag. getStateDrawableFor chains two reflective lookups. setTextFromResource
 * reapplies underlineText through a tag that underlineText sets on the view. getMaxTextureSize
 * keeps its result in a static field shared by all callers.
 */
package com.ixdavel.ife.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ixdavel.ife.R;
import java.lang.reflect.Method;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class ViewUtils {
	
	@SuppressWarnings("unused")
	private static final String TAG = "o";
	
	private ViewUtils() {
		// Because the constructor throws rather than only being private, instantiation through
		// reflection fails too.
		throw new IllegalAccessError("Utility class");
	}
	
	public static boolean isLayoutRtl(Resources resources) {
		return resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
	}
	
	public static Point getScreenSize(Context context) {
		// getSize reports the area available to the app, which can leave out system decorations;
		// getRealScreenSize below reports the full display.
		Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point p = new Point();
		d.getSize(p);
		return p;
	}
	
	@SuppressLint("NewApi")
	public static Point getRealScreenSize(Context context) {
		Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point p = new Point();
		// getRealSize is newer than some supported levels, which is why the NewApi lint check is
		// suppressed.
		d.getRealSize(p);
		return p;
	}

	public static void addNotificationAction(Notification.Builder builder, int iconResId, String title, PendingIntent intent) {
		// From API 23 the action is built with an Icon, and a non-positive resource id gives a
		// null icon; older versions use the int-based addAction.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			builder.addAction(new Notification.Action.Builder(iconResId > 0 ? Icon.createWithResource("", iconResId) : null, title, intent).build());
		} else {
			builder.addAction(iconResId, title, intent); //noinspection deprecation
		}
	}

	@SuppressWarnings("deprecation")
	public static Drawable getDrawableCompat(final Resources resources, final int id) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// A null theme resolves the drawable without theme attributes, as the single-argument
			// call does before Lollipop.
			return resources.getDrawable(id, null);
		} else {
			return resources.getDrawable(id);
		}
	}
	
	@SuppressWarnings("deprecation")
	public static int getColorCompat(final Resources resources, final int id) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return resources.getColor(id, null);
		} else {
			return resources.getColor(id);
		}
	}
	
	/**
	 * @param scale the factor by which the width and height of the captured bitmap are divided
	 */
	public static Bitmap captureViewBitmap(View view, float scale) {
		// The drawing cache must be enabled before getDrawingCache returns a bitmap; the finally
		// block disables it again on every path, the out-of-memory one included.
		view.setDrawingCacheEnabled(true);
		try {
			Bitmap shadowBitmap = view.getDrawingCache();
			if (shadowBitmap != null) {
				// Worked example: a 400x300 view with scale 2 gives a 200x150 bitmap, and a scale
				// below 1 enlarges it; the int casts truncate, so a width of 401 becomes 200.
				shadowBitmap = Bitmap.createScaledBitmap(shadowBitmap,
						(int) (shadowBitmap.getWidth() / scale), 
						(int) (shadowBitmap.getHeight() / scale), true);
				return shadowBitmap;
			} else {
				return null;
			}
		} catch (OutOfMemoryError e) {
			return null;
		} finally {
			view.setDrawingCacheEnabled(false);
		}	
	}
	
	/**
	 * Draws a linear gradient from startColor to endColor over the whole bitmap.
	 */
	public static Bitmap applyGradient(int startColor, int endColor, Bitmap bitmap){	
	    int width = bitmap.getWidth();
	    int height = bitmap.getHeight();

	    int[] colors = { startColor, endColor };
	    // The gradient runs diagonally from the top-left corner to the bottom-right, and CLAMP
	    // holds the end colors beyond those points. The bitmap is painted in place, so it must be
	    // mutable for the Canvas.
	    LinearGradient gradient = new LinearGradient(0, 0, width, height, colors, null, Shader.TileMode.CLAMP);

	    Paint paint = new Paint();
	    paint.setStyle(Paint.Style.FILL);
	    paint.setShader(gradient);

	    Canvas canvas = new Canvas(bitmap);
	    canvas.drawRect(0, 0, width, height, paint);

	    return bitmap;
	}

	private static int findStateDrawableIndex(StateListDrawable drawable, int[] stateSet) {
		int index = 0;
		try {  //hidden API, called by reflection
			// If anything fails, including the method being absent, index stays 0, so
			// getStateDrawableFor falls back to the drawable at index 0.
			Method method = StateListDrawable.class.getMethod("getStateDrawableIndex", int[].class);
			index = (Integer) method.invoke(drawable, new Object[]{stateSet});
		} catch (Exception e) {
			e.getMessage();
		}
		return index;
	}

	private static Drawable getStateDrawableAt(StateListDrawable drawable, int idx) {
		Drawable stateDrawable = null;
		try { //hidden API, called by reflection
			Method method = StateListDrawable.class.getMethod("getStateDrawable", int.class);
			// Any failure leaves the result null.
			stateDrawable = (Drawable) method.invoke(drawable, idx);
		} catch (Exception e) {
			e.getMessage();
		}
		return stateDrawable;
	}

	public static Drawable getStateDrawableFor(StateListDrawable drawable, int[] stateSet) {
		// The index of the state entry matching stateSet selects which drawable is returned.
		return getStateDrawableAt(drawable, findStateDrawableIndex(drawable, stateSet));
	}

	/**
	 * Finds a child view by tag using DFS. 
	 * 
	 * @param tagKey the key of the tag
	 * @param tagValue the tag value to look for
	 */
	public static View findViewByTag(ViewGroup view, int tagKey, Object tagValue) {
		// Each child is tested before the search descends into it, depth-first in child order, so
		// the first match in pre-order wins. The root itself is never tested, and tagValue must be
		// non-null because equals is called on it.
		for (int i = 0; i < view.getChildCount(); i++) {
			View child = view.getChildAt(i);
			if (tagValue.equals(child.getTag(tagKey))) return child;
			if (child instanceof ViewGroup) {
				View subchild = findViewByTag((ViewGroup) child, tagKey, tagValue);
				if (subchild != null) return subchild;
			}
		}
		return null;
	}

	/**
	 * Performs the same operation as findViewByTag, but throws an exception if the view is not found.
	 */
	public static View requireViewByTag(ViewGroup view, int tagKey, Object tagValue) {
		View childview = findViewByTag(view, tagKey, tagValue);
		// A miss becomes an IllegalArgumentException that names the tag value.
		if (childview == null) throw new IllegalArgumentException("Cannot find view with tag " + tagValue);
		return childview;
	}
	
	/**
	 * Zero means not yet computed; once set, later calls return it without touching EGL.
	 */
	private static int maxTextureSize;

	/**
	 * Returns the largest pbuffer width of the available EGL configs, at least 2048. The result is cached.
	 */
	public static int getMaxTextureSize() {
		if (maxTextureSize > 0) return maxTextureSize;
		
		EGL10 egl = (EGL10)EGLContext.getEGL();
		EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		int [] version = new int[2];
		egl.eglInitialize(dpy, version);
		int [] configurationsNum = new int[1];
		// This first call passes a null array and only fills in the config count, which then sizes
		// the array for the second call.
		egl.eglGetConfigs(dpy, null, 0, configurationsNum);
		
		EGLConfig [] configurations = new EGLConfig[configurationsNum[0]];
		egl.eglGetConfigs(dpy, configurations, configurationsNum[0], configurationsNum);
		int [] value = new int[1];
		int maximumWindowSize = 0;
		for (int i = 0; i < configurationsNum[0]; i++){
			// Keeps the largest EGL_MAX_PBUFFER_WIDTH across all configs; for example, configs
			// reporting 4096 and 8192 give 8192.
			egl.eglGetConfigAttrib(dpy, configurations[i], EGL10.EGL_MAX_PBUFFER_WIDTH, value);
			if (maximumWindowSize < value[0]){
				maximumWindowSize = value[0];
			}
		}
		// The display is released after the query, since no EGL context is created here.
		egl.eglTerminate(dpy);
		
		// Floor of 2048: if no config exists or every config reports 0, 2048 is cached and
		// returned.
		maxTextureSize = Math.max(maximumWindowSize, 2048);
		return maxTextureSize;
	}

	/**
	 * Convenience method to get the resource id of a drawable, given its name. Will look for it in the drawable-nodpi
	 * resource folder as well.
	 */
	@SuppressLint("DefaultLocale")
	public static int getDrawableResId(Resources resources, String drawableName) {
		// R.bool.large_screen serves only to get the app's resource package name for
		// getIdentifier. A result of 0 means nothing matched, which triggers the second lookup and
		// is also what is returned when neither lookup finds the name.
		int id = resources.getIdentifier(drawableName, "drawable", resources.getResourcePackageName(R.bool.large_screen));
		if (id == 0) {
			id = resources.getIdentifier(drawableName, "drawable-nodpi", resources.getResourcePackageName(R.bool.large_screen));
		}
		return id;
	}

	/**
	 * Convenience method to get the resource id of a raw resource, given its name.
	 */
	@SuppressLint("DefaultLocale")
	public static int getRawResId(Resources resources, String drawableName) {
		// Returns 0 when no raw resource has that name.
		return resources.getIdentifier(drawableName, "raw", resources.getResourcePackageName(R.bool.large_screen));
	}

	public static boolean isHighDensityScreen(Resources res) {
		TypedValue typedValue = new TypedValue();
		// The threshold comes from a float dimen resource, with references resolved; a density of
		// 2.0 against a threshold of 1.5 gives true.
		res.getValue(R.dimen.acceptable_aliasing_screen_density_threshold, typedValue, true);

		DisplayMetrics displayMetrics = res.getDisplayMetrics();
		return displayMetrics.density >= typedValue.getFloat();
	}

	/**
	 * Convenience method to create a text message snackbar.
	 */
	@SuppressWarnings("deprecation")
	public static Snackbar createSnackbar(View view, String message) {
		Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
		((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text))
			.setTextColor(getColorCompat(view.getResources(), android.R.color.white));
		return snackbar;
	}

	/**
	 * Convenience method to hide the soft keyboard.
	 */
	public static void hideKeyboard(View view) {
		// Null views are ignored; the window token tells the input method which window's keyboard
		// to hide.
		if(view != null) {
			InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void underlineText(TextView view) {
		new StringBuilder("underline:").append(view.getTag());
		SpannableString hyperlink = new SpannableString(view.getText());
		// The span covers the whole current text; the tag set below lets setTextFromResource
		// reapply the underline after the text is replaced.
		hyperlink.setSpan(new UnderlineSpan(), 0, hyperlink.length(), 0);
		view.setText(hyperlink);
		//mark it in case its text is replaced at some point
		view.setTag(R.id.underlined, true);
	}

	public static void setTextFromResource(TextView view, int resId) {
		// Setting new text drops the underline span, so the underline is reapplied when
		// underlineText has marked the view.
		view.setText(view.getResources().getString(resId));
		if (Boolean.TRUE.equals(view.getTag(R.id.underlined))) {
			underlineText(view);
		}
	}

	/**
	 * Creates a drawable of a white, downward pointing triangle.
	 *
	 * @param widthPx the width in pixels
	 * @param heightPx the height in pixels
	 */
	public static Drawable createTriangleDrawable(Context context, int widthPx, int heightPx) {

		// A new ARGB_8888 bitmap starts fully transparent, so only the triangle is opaque.
		Bitmap bitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		int centerX = widthPx / 2;

		Path myPath = new Path();
		// The path starts at the implicit origin and goes from the top-left to the top-right, then
		// down to the bottom center, then back; a 20x10 size gives the vertices (0,0), (20,0) and
		// (10,10).
		myPath.lineTo(widthPx, 0);
		myPath.lineTo(centerX, heightPx);
		myPath.lineTo(0, 0);
		myPath.close();

		Paint myPaint = new Paint();
		myPaint.setColor(Color.WHITE);
		canvas.drawPath(myPath, myPaint);

		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
		// The bounds match the pixel size, so the drawable can be drawn without calling setBounds
		// again.
		drawable.setBounds(0, 0, widthPx, heightPx);
		return drawable;
	}

	public static boolean shouldAutoMirror(View view){
		// Only views with a positive id in an RTL layout qualify, and only if their resource entry
		// name ends in ".automirror"; the id check runs before getResourceEntryName is called.
		return view.getId() > 0 && isLayoutRtl(view.getResources()) &&
				view.getResources().getResourceEntryName(view.getId()).endsWith(".automirror");
	}

	public static String stripHtml(String htmlString) {
		// From API 24, FROM_HTML_MODE_LEGACY keeps the older parsing behaviour; toString drops the
		// spans and leaves plain text.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY).toString();
		}
		return Html.fromHtml(htmlString).toString();
	}

	/**
	 * Returns true if the real screen size is wider than it is high.
	 */
	public static boolean isLandscape(Context context) {
		Point size = getRealScreenSize(context);
		// Uses the real size, so system bars count; 1920x1080 is landscape, while 1080x1920 and
		// square sizes are not.
		return size.x > size.y;
	}
}
