/*
 * Starts the CIK variant of the app: onCreate records the screen size and switches the shared
 * version flag, then init sends, through DataManager, a login request carrying the device MAC
 * address and a getConfig request, with this activity as listener for both. When the channel list
 * arrives, onDataSaveCompletion opens LiveActivity and closes this screen, and cikDataAdapter
 * turns the raw channel maps into category and channel lists stored back in DataManager. A load
 * error only shows a toast, so a failed login leaves the user on this screen.
 */
package com.torsazo.sanping.phone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.commom.UITool;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.absclass.AbsBaseActvity;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.beans.BeanLiveCategoryList;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DChannelInfoList;
import com.torsazo.ivideo.datacore.datastructure.DCikChannelInfoList;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.ivideo.datacore.datastructure.DLiveCategoryList;
import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;
import com.torsazo.ivideo.stb.StbManager;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.activity.LiveActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CikMainActivity extends AbsBaseActvity implements
		OnDataManagerListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityTaskManager.getInstance().putActivity(getClass().getName(), this);
		setContentView(R.layout.main);
		AppApplication.isStart = true;
		// The global version is switched to VERSION_CIK before init sends any request, so code
		// that branches on AppConfig.VERSION already sees the CIK value.
		com.torsazo.ivideo.AppConfig.VERSION = com.torsazo.ivideo.AppConfig.VERSION_CIK;
		AppApplication.screenWidth = UITool.getScreenWidth(this);
		AppApplication.screenHeight = UITool.getScreenHeight(this);
		PreferencesService.putInt("screenWidth", AppApplication.screenWidth);
		// The height is stored under the key "screenHeiht", so any reader must use that exact
		// spelling.
		PreferencesService.putInt("screenHeiht", AppApplication.screenHeight);
		StbManager.getInstance().match();
		init();
	}

	private void init() {
		// The reply is parsed into DCikChannelInfoList and comes back through
		// onDataSaveCompletion; the device field is always pad.
		DataManager.getInstance().httpGet(
				this,
				"http://iptv.example:8088/ciktv/auth/?action=login&userid="
						+ AndroidSystem.getMacAddress() + "&device=pad",
				DCikChannelInfoList.class);
		// The live player's DRM check reads its address from the portal's config, as MainActivity loads it.
		DataManager.getInstance().setData(this, "getConfig", DConfig.class,
				new JSONObject(java.util.Collections.singletonMap("what", "0")));

	}

	private void initFinish() {
		Intent intent = new Intent(this, LiveActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Ends the whole process after the default back handling, rather than only closing this
		// activity.
		System.exit(0);
	}

	@Override
	public void onDataSaveCompletion(Class<?> className, Object data) {

		// Classes are matched by name, so the DConfig reply from init falls through this check and
		// is not handled here.
		if (DCikChannelInfoList.class.getName().equals(className.getName())) {
			// startActivity and finish only queue the switch, so cikDataAdapter below still runs
			// in this callback and the converted lists are stored in DataManager.
			initFinish();
			List<HashMap<String, String>> channels = ((DCikChannelInfoList) data)
					.getBean();
			cikDataAdapter(channels);
		}
	}

	@Override
	public void onDataLoaderError(Class<?> className, String method,
			Integer tag, String errName, String errMsg) {
		// One toast for any failed request, whether login or config, with no retry.
		SanpingToast.postShow(AppApplication.getInstance().getString(
				R.string.msg_connect_to_server_error));
	}

	@Override
	public void onDataLoaderCannel(Class<?> className, String method) {

	}

	/** Converts the raw channel maps into live categories and channel info lists. */
	private void cikDataAdapter(List<HashMap<String, String>> channels) {
		// channels must not be null, since the for-each would throw on null; an empty list still
		// stores an empty category list and an empty channel list.
		DLiveCategoryList dLiveCategoryList = new DLiveCategoryList();

		DChannelInfoList dChannelInfoList = new DChannelInfoList();

		List<BeanLiveCategoryList> beanLiveCategoryLists = new ArrayList<BeanLiveCategoryList>();

		List<BeanChannelInfoList> beanChannelInfoLists = new ArrayList<BeanChannelInfoList>();

		// tempMap serves as a set of types already seen, so categories keep first-seen order
		// without repeats: types News, Sports, News give the categories News and Sports but three
		// channels.
		HashMap<String, String> tempMap = new HashMap<String, String>();

		for (HashMap<String, String> map : channels) {

			String type = map.get("ChannelType");
			if (!StringUtil.isEmpty(type) && !tempMap.containsKey(type)) {
				BeanLiveCategoryList beanLiveCategoryList = new BeanLiveCategoryList();
				beanLiveCategoryList.setCategoryID(type);
				beanLiveCategoryList.setCategoryName(type);
				beanLiveCategoryLists.add(beanLiveCategoryList);
				tempMap.put(type, type);
			}

			BeanChannelInfoList beanChannelInfoList = new BeanChannelInfoList();
			beanChannelInfoList.setChannelID(map.get("ChannelID"));
			beanChannelInfoList.setChannelName(map.get("ChannelName"));
			beanChannelInfoList.setImageUrl(new DPrivateUrl(map
					.get("ChannelLogoURL")));
			beanChannelInfoList.setChannelUrl(new DPrivateUrl(map
					.get("ChannelURL")));
			// The type is wrapped in brackets even when missing, giving "[null]" for an absent
			// ChannelType or "[]" for an empty one; such channels are still added though no
			// category is made for them.
			beanChannelInfoList.setChannelType("[" + type + "]");
			beanChannelInfoList.setOtherInfo(map.get("TvsURL"));
			beanChannelInfoLists.add(beanChannelInfoList);

		}

		dChannelInfoList.setBean(beanChannelInfoLists);
		dLiveCategoryList.setBean(beanLiveCategoryLists);

		// Stored through the one-argument setData, categories first and then channels, with no
		// listener callback.
		DataManager.getInstance().setData(dLiveCategoryList);
		DataManager.getInstance().setData(dChannelInfoList);

	}

}
