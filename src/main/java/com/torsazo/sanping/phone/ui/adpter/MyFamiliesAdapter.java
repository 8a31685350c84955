/*
 * Lists family groups from the DGroupInfo data held by DataManager, one row per group with an
 * icon, its name and an arrow. The list is read once in the constructor, and a missing DGroupInfo
 * leaves it null, so the list shows no rows. Each row's container switches to a focused skin while
 * pressed. On release it opens the family details screen, passing the group's ID, verification
 * value, name and user role as extras.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanGroupInfo;
import com.torsazo.ivideo.datacore.datastructure.DGroupInfo;
import com.torsazo.sanping.phone.R;

import java.util.List;

public class MyFamiliesAdapter extends BaseAdapter implements View.OnTouchListener {

	private LayoutInflater mInflater;
	/**
	 * Read once in the constructor; notifyDataSetChanged rebinds against this same reference
	 * without fetching it again.
	 */
	List<BeanGroupInfo> mList = null;

	public MyFamiliesAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		DGroupInfo d = DataManager.getInstance().getData(DGroupInfo.class);
		if (d != null) {
			mList = d.getBean();
		}
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BeanGroupInfo item = mList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			// Listener and tag are attached only when a row is inflated; recycled rows keep them,
			// and only the holder's group changes.
			convertView = mInflater.inflate(R.layout.lst_family_item, null);
			holder = new ViewHolder();
			holder.mContainer = (LinearLayout) convertView
					.findViewById(R.id.ll);
			holder.mIcon = (ImageView) convertView
					.findViewById(R.id.img_icon);
			holder.mName = (TextView) convertView
					.findViewById(R.id.tv_family_name);
			holder.mEnter = (ImageView) convertView
					.findViewById(R.id.img_enter);
			holder.mContainer.setTag(holder);
			holder.mContainer.setOnTouchListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Resetting to the default skin on every bind clears a pressed look left on a recycled
		// row.
		setDefaultSkin(holder);
		holder.mName.setText(item.getGroupName());
		// thiz must follow the bound group, because onTouch reads the intent extras from it rather
		// than from a position.
		holder.thiz = item;
		return convertView;
	}

	private void setDefaultSkin(ViewHolder holder) {
		holder.mContainer.setBackgroundColor(SkinManager.getManager().getColor(
				R.color.bgcolor_1));
		holder.mIcon.setImageDrawable(SkinManager.getManager()
				.getImageDrawable(R.drawable.pc_family_icon_house_1));
		holder.mName.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_2));
		holder.mEnter.setImageDrawable(SkinManager.getManager().getImageDrawable(
				R.drawable.commen_icon_right_arrow_1));
	}

	private void setFocusedSkin(ViewHolder holder) {
		holder.mContainer.setBackgroundColor(SkinManager.getManager().getColor(
				R.color.bgcolor_2));
		holder.mIcon.setImageDrawable(SkinManager.getManager()
				.getImageDrawable(R.drawable.pc_family_icon_house_2));
		holder.mName.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_4));
		holder.mEnter.setImageDrawable(SkinManager.getManager().getImageDrawable(
				R.drawable.commen_icon_right_arrow_2));
	}

	static class ViewHolder {
		public BeanGroupInfo thiz;
		LinearLayout mContainer;
		ImageView mIcon;
		TextView mName;
		ImageView mEnter;
	}

	/**
	 * Used only by onTouch to start the details screen.
	 */
	private Context mContext;

	/**
	 * Returning true on ACTION_DOWN is what lets the view receive the later UP or CANCEL events,
	 * and those return false. UP restores the default skin and starts the details activity, while
	 * CANCEL only restores the skin.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ViewHolder holder = (ViewHolder) v.getTag();
		if (holder == null) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			setFocusedSkin(holder);
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			setDefaultSkin(holder);
			Intent it = new Intent("com.torsazo.sanping.phone.FamilyDetails");
			it.putExtra("ID", holder.thiz.getGroupID());
			it.putExtra("PASSWORD", holder.thiz.getVerification());
			it.putExtra("NAME", holder.thiz.getGroupName());
			it.putExtra("userRole", holder.thiz.getUserRole());
			mContext.startActivity(it);
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			setDefaultSkin(holder);
		}
		return false;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}
