/*
 * Both lookups resolve a name against the app's own package through ResourceUtil at run time; a
 * name that does not exist comes back as 0.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;

import com.weldatra.paysdk.utils.ResourceUtil;

/** Base of the SDK's screens: finds layouts and views by name. */
public class MCBaseActivity extends Activity {
	protected int getLayoutId(String name) {
		return ResourceUtil.getId(this, "layout", name);
	}

	protected int getViewId(String name) {
		return ResourceUtil.getId(this, "id", name);
	}
}
