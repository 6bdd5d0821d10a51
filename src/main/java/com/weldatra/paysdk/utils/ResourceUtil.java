/*
 * Finds a resource by type and name in the app's own package; getIdentifier returns 0 when nothing
 * matches.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;

public class ResourceUtil {
	public static int getId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
