/*
 * Feeds a Gallery strip with square thumbnails of local image files, one per path in the list.
 * Cells are plain ImageViews, sized once to the computed edge and cropped to fill. Each bind shows
 * a placeholder and then asks the commom ImageLoader to load that path.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.torsazo.ivideo.commom.ImageLoader;
import com.torsazo.sanping.phone.R;

import java.util.List;

/**
 * 图片浏览底部的缩略图条（MyGallery），每个格子是一张本地图片的缩略图。
 */
@SuppressWarnings("deprecation")
public class ImageAdapter extends BaseAdapter {

	private List<String> mImagePaths;
	private Context mContext;
	/** 缩略图边长：屏幕宽度的五分之一 */
	private int size;

	public ImageAdapter(List<String> imagePaths, Context context) {
		mImagePaths = imagePaths;
		mContext = context;
		// For example, a 1080 px wide screen gives 216 px cells. Integer division drops any
		// remainder.
		size = context.getResources().getDisplayMetrics().widthPixels / 5;
	}

	@Override
	public int getCount() {
		return mImagePaths.size();
	}

	@Override
	public Object getItem(int position) {
		return mImagePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means a new cell is needed. Otherwise it is a cell this adapter built
		// earlier, so the cast holds.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		imageView.setImageResource(R.drawable.common_default_channel_logo);
		// The third argument is the cell area, size * size. On the 1080 px example that is 216 *
		// 216 = 46656.
		ImageLoader.loadBitmap(imageView, mImagePaths.get(position), size * size);
		return imageView;
	}
}
