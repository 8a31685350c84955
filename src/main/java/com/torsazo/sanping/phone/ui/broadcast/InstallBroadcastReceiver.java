/*
 * Reacts to package install, add and remove broadcasts for exactly two skin packages and ignores
 * every other package. Installing either one checks it through SkinManager and makes it the skin
 * package. Removing either one sets the skin package to null. Each of these cases then calls
 * initData to launch the MAIN activity again.
 */
package com.torsazo.sanping.phone.ui.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.sanping.phone.AppApplication;

public class InstallBroadcastReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// 安装操作
		if("android.intent.action.PACKAGE_INSTALL".equals(intent.getAction())||"android.intent.action.PACKAGE_ADDED".equals(intent.getAction())){
			// For package broadcasts the data URI has the form package:<name>, so the
			// scheme-specific part is the package name being compared.
			if(intent.getData().getSchemeSpecificPart().equals("com.torsazo.sanping.phone.skin.fenta")){
				SkinManager.getManager().checkSkinExist("com.torsazo.sanping.phone.skin.fenta");
				SkinManager.getManager().setSkinPackage(AppApplication.getInstance(), "com.torsazo.sanping.phone.skin.fenta");
				initData();
			}else if(intent.getData().getSchemeSpecificPart().equals("com.torsazo.sanping.phone.skin.sprite")){
				SkinManager.getManager().checkSkinExist("com.torsazo.sanping.phone.skin.sprite");
				SkinManager.getManager().setSkinPackage(AppApplication.getInstance(), "com.torsazo.sanping.phone.skin.sprite");
				initData();
			}
		}
		// 卸载操作
		if("android.intent.action.PACKAGE_REMOVED".equals(intent.getAction())){
			if(intent.getData().getSchemeSpecificPart().equals("com.torsazo.sanping.phone.skin.fenta")||intent.getData().getSchemeSpecificPart().equals("com.torsazo.sanping.phone.skin.sprite")){
				// Either skin's removal clears the setting the same way, whichever skin was
				// active.
				SkinManager.getManager().setSkinPackage(AppApplication.getInstance(), null);
				initData();
			}
		}
	}
	
	/**
	 * Shared by the install and removal branches, so the activity starts after SkinManager has
	 * been updated.
	 */
	private void initData(){
		Intent i = new Intent("com.torsazo.sanping.MAIN");
    	// NEW_TASK is required because the activity is started from the application context, not
    	// from an Activity.
    	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	AppApplication.getInstance().startActivity(i);
	}
}
