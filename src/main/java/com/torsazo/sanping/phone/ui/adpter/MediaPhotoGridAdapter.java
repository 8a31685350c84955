/*
 * Fills a grid with square image cells, one per path. Each cell shows a default logo and, while
 * loading is enabled, loads the file at its path over that logo. The cell count is fixed at
 * construction from the list size. It changes only through setCount, not when the list itself
 * changes.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torsazo.ivideo.commom.ImageLoader;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.sanping.phone.R;

import java.util.List;

public class MediaPhotoGridAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Must not exceed the path list size, since getView reads mImagePaths at every position below
	 * it.
	 */
	private int count = 0;
	private boolean isLoadImage = true;
	private List<String> mImagePaths;
	private int size;

	public MediaPhotoGridAdapter(Context context, List<String> imagePaths) {
		mContext = context;
		mImagePaths = imagePaths;
		int screenWidth = mContext.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		// The width of one of three columns after 60 pixels of spacing. On a 1080-pixel-wide
		// screen, (1080 - 60) / 3 = 340.
		size = (screenWidth - 60) / 3;

		if (imagePaths != null) {
			count = imagePaths.size();
		}
	}

	public void setLoadImage(boolean isLoadImage) {
		boolean resume = isLoadImage && !this.isLoadImage;
		this.isLoadImage = isLoadImage;
		// Cells bound while loading was off show only the placeholder, so they are bound again.
		if (resume) {
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed; cells are identified only by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new ImageView(mContext);
			convertView.setLayoutParams(new AbsListView.LayoutParams(size,
					size));
		}

		((ImageView) convertView).setAdjustViewBounds(true);
		((ImageView) convertView).setScaleType(ImageView.ScaleType.CENTER_CROP);
		((ImageView) convertView).setImageDrawable(SkinManager.getManager()
				.getImageDrawable(R.drawable.common_default_channel_logo));
		// The placeholder is set on every bind first, so a recycled cell does not keep the
		// previous path's image. The load is given the cell area, which is 340 * 340 = 115600 in
		// the example above.
		if (isLoadImage) {
			ImageLoader.loadBitmap(((ImageView) convertView), mImagePaths.get(position),size*size);
		}

		return convertView;
	}

}
