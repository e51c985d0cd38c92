package com.zallafen.insurance.android.agentapp.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public class TypefaceUtil {

    /**
     * Using reflection to override default typeface 
     * @param context to work with assets
     * @param defaultFontNameToOverride for example "monospace"
     * @param customFontFileNameInAssets file name of the font from assets
     */
	public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
		try {
			final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);

			// The name must match a static field declared in Typeface, since set(null, ...) works
			// only on static fields. A missing asset or field is only logged.
			final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
			defaultFontTypefaceField.setAccessible(true);
			// Replaces the value for the whole process, so every later read of that field returns
			// the custom font.
			defaultFontTypefaceField.set(null, customFontTypeface);
			
			android.util.Log.d("", "Font setting success !!");
		} catch (Exception e) {
			android.util.Log.e("", "Can not set custom font " + customFontFileNameInAssets + " instead of " + defaultFontNameToOverride);
		}
	}
}
