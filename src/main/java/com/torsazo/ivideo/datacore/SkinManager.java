/*
 * Resolves colors and drawables against an optional skin package. setSkinPackage decides which
 * package is active, keeps a Context for it and saves the choice in preferences. getColor and
 * getImageDrawable look up a resource of the same name and type in that package, falling back to
 * the app's own resource. setSkinSuit must run before setSkinPackage, because a package not in the
 * suit list is refused. Until setSkinPackage runs, the app context comes from LibAppApplication
 * and lookups use the app's resources.
 */
package com.torsazo.ivideo.datacore;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.commom.PreferencesService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 皮肤管理（单例）。皮肤是一个单独安装的包，含与应用同名的资源；取颜色和图片时按资源名
 * 先在当前皮肤包中找，找不到用应用自己的。当前皮肤包名保存在偏好 "skinPackage"。
 */
public class SkinManager {

	private static SkinManager mManager;

	/**应用自己的 Context*/
	private Context mAppContext;
	/**当前皮肤包的 Context（皮肤为应用自身时即 mAppContext）*/
	private Context mSkinContext;
	private String mSkinPackage;
	/**可用皮肤包，第一个为应用自身*/
	private final List<String> mSkinSuit = new ArrayList<String>();

	public static synchronized SkinManager getManager() {
		if (mManager == null) {
			mManager = new SkinManager();
		}
		return mManager;
	}

	private SkinManager() {
	}

	/**
	 * 设置可用的皮肤包
	 * @param packages 包名，第一个为应用自身
	 */
	public void setSkinSuit(String... packages) {
		mSkinSuit.clear();
		mSkinSuit.addAll(Arrays.asList(packages));
	}

	/**
	 * @return 皮肤包是否已安装
	 */
	public boolean checkSkinExist(String packageName) {
		try {
			getAppContext().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 切换皮肤；null、不在可用列表中或未安装的包都回到应用自身的皮肤。
	 */
	public void setSkinPackage(Context context, String packageName) {
		// Keeping the application context rather than an Activity means the singleton does not
		// hold a screen.
		mAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		String own = mAppContext.getPackageName();
		mSkinContext = mAppContext;
		mSkinPackage = own;
		// Any refusal leaves the app's own skin set just above. "skinPackage" is saved either way,
		// so the preference records the package actually in use.
		if (packageName != null && !packageName.equals(own) && mSkinSuit.contains(packageName)
				&& checkSkinExist(packageName)) {
			try {
				// CONTEXT_IGNORE_SECURITY lets this context load the other package's resources; a
				// failure keeps the defaults already set.
				mSkinContext = mAppContext.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
				mSkinPackage = packageName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		PreferencesService.putString("skinPackage", mSkinPackage);
	}

	/**当前皮肤的 Context*/
	public Context getContext() {
		return mSkinContext != null ? mSkinContext : getAppContext();
	}

	public int getColor(int id) {
		int skinId = getSkinId(id);
		if (skinId != 0) {
			return mSkinContext.getResources().getColor(skinId);
		}
		return getAppContext().getResources().getColor(id);
	}

	public Drawable getImageDrawable(int id) {
		return getImageDrawable(id, null, false);
	}

	/**
	 * @param id 应用的图片资源
	 * @param defDrawable 皮肤中没有时返回（skinOnly 为 true 时）
	 * @param skinOnly 只取皮肤包中的图片，不回到应用自己的
	 */
	public Drawable getImageDrawable(int id, Drawable defDrawable, boolean skinOnly) {
		int skinId = getSkinId(id);
		if (skinId != 0) {
			return mSkinContext.getResources().getDrawable(skinId);
		}
		// With a foreign skin that lacks the image, skinOnly returns defDrawable, which may be
		// null. With the app's own skin, the app image is always returned.
		if (skinOnly && !isOwnSkin()) {
			return defDrawable;
		}
		return getAppContext().getResources().getDrawable(id);
	}

	/**
	 * @return 皮肤包中同名同类型资源的 id，皮肤为应用自身或没有该资源时为0
	 */
	private int getSkinId(int id) {
		if (isOwnSkin()) {
			return 0;
		}
		Resources res = getAppContext().getResources();
		// Maps by name: the app id gives an entry name and type name, and getIdentifier looks for
		// the same pair in the skin package. A result of 0 means not found, and callers then use
		// the app resource.
		return mSkinContext.getResources().getIdentifier(res.getResourceEntryName(id),
				res.getResourceTypeName(id), mSkinPackage);
	}

	private boolean isOwnSkin() {
		// When no foreign skin is active, mSkinContext is the same object as mAppContext, so a
		// reference comparison is enough.
		return mSkinContext == null || mSkinContext == mAppContext;
	}

	private Context getAppContext() {
		return mAppContext != null ? mAppContext : LibAppApplication.getInstance();
	}
}
