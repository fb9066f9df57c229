/*
 * Static helpers for console logging with a bracketed level tag, short toasts, null and blank
 * checks, and a screen-orientation lookup. Each log helper builds "[sdk-LEVEL] text" through
 * LogLevel.toString. Info and warning lines go to standard out, and error lines go to standard
 * error. The Format variants first pass the text through MessageFormat.
 */
package com.drarovex.guusdk.util2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.text.MessageFormat;

public final class SdkUtils {
	private static void logInfo(String content) {
		StringBuilder sb = new StringBuilder();
		sb.append("[").append(LogLevel.INFO).append("] ").append(content);
		System.out.println(sb);
	}
	
	private static void logInfoFormat(String format, Object... arguments) {
		StringBuilder sb = new StringBuilder();
		// MessageFormat fills {0}, {1} and so on from the arguments in order. A lone single quote
		// starts literal text, so a placeholder after an apostrophe is printed unreplaced.
		sb.append("[").append(LogLevel.INFO).append("] ").append(MessageFormat.format(format, arguments));
		System.out.println(sb);
	}
	
	private static void logWarning(String content) {
		StringBuilder sb = new StringBuilder();
		sb.append("[").append(LogLevel.WARNING).append("] ").append(content);
		System.out.println(sb);
	}
	
	private static void logWarningFormat(String format, Object... arguments) {
		StringBuilder sb = new StringBuilder();
		sb.append("[").append(LogLevel.WARNING).append("] ").append(MessageFormat.format(format, arguments));
		System.out.println(sb);
	}
	
	private static void logError(String content) {
		StringBuilder sb = new StringBuilder();
		sb.append("[").append(LogLevel.ERROR).append("] ").append(content);
		// Errors use System.err, so they can interleave out of order with info lines on
		// System.out.
		System.err.println(sb);
	}
	
	private static void logErrorFormat(String format, Object... arguments) {
		StringBuilder sb = new StringBuilder();
		sb.append("[").append(LogLevel.ERROR).append("] ").append(MessageFormat.format(format, arguments));
		System.err.println(sb);
	}

	public static void showToast(final Context context, final CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
	
	private static void printPlain(String text) {
		System.out.println(text);
	}

	public static boolean isNull(Object object) {
		return object == null;
	}
	@SuppressLint("NewApi")
	private static boolean isEmptyValue(Object object) {
		if (object == null)
			return true;
		if (object instanceof String)
			return ((String) object).trim().isEmpty();
		return false;
	}
	private static int getScreenOrientation(Context c) {
		final Display display = ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// A nonzero display rotation is returned as is. Only a rotation of 0 switches to the
		// configuration's orientation constant, so a result of 1 can mean either a 90-degree
		// rotation or portrait.
		int rotation = display.getOrientation();
		if (rotation == 0) {
			rotation = c.getResources().getConfiguration().orientation;
			// Fall back to the display's proportions when no orientation is reported
			if (rotation == Configuration.ORIENTATION_UNDEFINED) {
				if (display.getWidth() == display.getHeight()) {
					rotation = Configuration.ORIENTATION_SQUARE;
				} else {
					// For example, a display 1080 wide and 1920 high gives portrait, a wider one
					// gives landscape, and equal sides give square.
					if (display.getWidth() < display.getHeight()) {
						rotation = Configuration.ORIENTATION_PORTRAIT;
					} else {
						rotation = Configuration.ORIENTATION_LANDSCAPE;
					}
				}
			}
		}
		return rotation;
	}

}
