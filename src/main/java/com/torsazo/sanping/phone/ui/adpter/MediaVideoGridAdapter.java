/*
 * Shows local videos in a three-column grid, each cell a thumbnail and the video title. The
 * constructor derives one thumbnail size from the screen width. getView sizes a new cell's image
 * view to it and hides the cell's progress area. On every bind it shows the default poster and
 * starts a MediaVideoPhotoTask with the holder, file path and size to produce the thumbnail.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.core.MediaVideoPhotoTask;
import com.torsazo.sanping.phone.ui.bean.VideoInfo;

import java.util.ArrayList;

/**
 * 本地视频格子：视频缩略图（后台生成）和标题，三列。
 */
public class MediaVideoGridAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<VideoInfo> mVideos;
	private int mWidth;
	private int mHeight;

	public MediaVideoGridAdapter(Context context, ArrayList<VideoInfo> videos) {
		mContext = context;
		mVideos = videos;
		// Three columns with 60 px left for spacing, thumbnails at 4:3.
		mWidth = (context.getResources().getDisplayMetrics().widthPixels - 60) / 3;
		// For example, a 1080 px wide screen gives (1080 - 60) / 3 = 340 px wide and 340 * 3 / 4 =
		// 255 px high.
		mHeight = mWidth * 3 / 4;
	}

	@Override
	public int getCount() {
		return mVideos == null ? 0 : mVideos.size();
	}

	@Override
	public Object getItem(int position) {
		return mVideos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.medialibrary_item_coke, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.medialib_movie_image);
			holder.name = (TextView) convertView.findViewById(R.id.medialib_movie_name);
			// The download progress part of this cell is not used for local videos.
			convertView.findViewById(R.id.medialib_movie_fg_container).setVisibility(View.GONE);
			// The size is set only when the cell is created. Recycled cells keep it, since it is
			// the same for every position.
			holder.imageView.getLayoutParams().width = mWidth;
			holder.imageView.getLayoutParams().height = mHeight;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VideoInfo info = mVideos.get(position);
		holder.name.setText(info.title);
		holder.imageView.setImageResource(R.drawable.common_default_vod_poster);
		// A task is started on every bind, so scrolling back to a cell starts another one for the
		// same file.
		new MediaVideoPhotoTask(holder, info.filePath, mWidth, mHeight).execute();
		return convertView;
	}

	/**
	 * The holder and its fields are public, which lets MediaVideoPhotoTask in the core package
	 * reach the image view it is handed.
	 */
	public static class ViewHolder {
		public ImageView imageView;
		public TextView name;
	}
}
