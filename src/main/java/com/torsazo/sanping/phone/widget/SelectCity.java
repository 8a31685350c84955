/*
 * Shows the city names from the cached DLocation in a list and reports the tapped city's name and
 * code to the listener, while the cancel button reports a cancel instead. Both paths dismiss the
 * dialog before they notify the listener.
 */
package com.torsazo.sanping.phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.datastructure.DLocation;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择所在城市。城市列表为门户返回的DLocation，选中后把名称和地区码交给监听者。
 */
public class SelectCity extends Dialog implements View.OnClickListener {

	public interface onCitySelectListener {
		void onCitySelect(String cityName, String code);

		void onCityCancle();
	}

	private int mWidthPixels;
	private onCitySelectListener mListener;
	/**
	 * Empty until onCreate runs, and still empty when no DLocation is cached, which leaves the
	 * list blank.
	 */
	private List<String> mNames = new ArrayList<String>();
	private List<String> mCodes = new ArrayList<String>();

	public SelectCity(Context context, int theme, int widthPixels, onCitySelectListener listener) {
		super(context, theme);
		mWidthPixels = widthPixels;
		mListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_city);
		getWindow().setLayout(mWidthPixels * 39 / 40, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Names and codes are index-aligned, as DLocation keeps them.
		DLocation location = DataManager.getInstance().getData(DLocation.class);
		if (location != null) {
			mNames = location.getLocations();
			mCodes = location.getLocationKey();
		}
		ListView list = (ListView) findViewById(R.id.listView1);
		list.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_1, mNames));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (mListener != null) {
					// The tapped position picks the same index in both lists, for example position
					// 2 gives the third name together with the third code.
					mListener.onCitySelect(mNames.get(position), mCodes.get(position));
				}
			}
		});
		// Only btnCancel gets this listener, so onClick below is treated as a cancel without
		// checking which view was clicked.
		findViewById(R.id.btnCancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the listener is told, matching the order used for a
		// selection.
		dismiss();
		if (mListener != null) {
			mListener.onCityCancle();
		}
	}
}
