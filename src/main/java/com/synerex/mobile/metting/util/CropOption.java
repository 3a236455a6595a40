/*
 * A mutable holder with public fields for a title, an icon drawable and an Intent.
 */
package com.synerex.mobile.metting.util;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
	public CharSequence title;
	public Drawable     icon;
	public Intent       appIntent;
}
