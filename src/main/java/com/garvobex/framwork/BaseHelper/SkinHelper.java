/*
 * Reads drawables from another installed package: getSkinContext opens that package's context, and
 * getSkinDrawable uses it to resolve a resource id.
 */
package com.garvobex.framwork.BaseHelper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class SkinHelper {

	/**
	 * 获取皮肤包的Context，找不到包时返回null
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static Context getSkinContext(Context context, String packageName) {
		Context skinContext = null;
		try {
			// A missing package is only printed, so callers receive null and must check it.
			skinContext = context.createPackageContext(packageName,
					Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return skinContext;
	}

	public static Drawable getSkinDrawable(Context skinContext, int resId) {
		return skinContext.getResources().getDrawable(resId);
	}

}
