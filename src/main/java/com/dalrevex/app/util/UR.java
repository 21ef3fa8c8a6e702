package com.dalrevex.app.util;

import android.content.Context;

/**
 * Looks up the keyboard's resources by name, so the library needs no R class of its own.
 */
public class UR
{
	/**
	 * @return the id of the resource of that name and type in the app's package (0 if none)
	 */
	public static int getId(Context context, String name, String type)
	{
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
