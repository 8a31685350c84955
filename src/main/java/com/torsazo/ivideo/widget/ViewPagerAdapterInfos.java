/*
 * Builds the pages of a looping image carousel that mixes welcome items and advertisements. init
 * merges both lists into an ordered key list, ids, where each key is "w" or "a" plus the item's
 * list index. It pads that list with a copy of the last key at the front and the first key at the
 * end, and creates one ImageView per key up front. The PagerAdapter methods only attach and detach
 * those prebuilt views, and clicks go to the listener as a program id or an ad target URL.
 */
package com.torsazo.ivideo.widget;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torsazo.ivideo.commom.ImageLoader;
import com.torsazo.ivideo.datacore.beans.BeanAdvertisementsInfos;
import com.torsazo.ivideo.datacore.beans.BeanWelcomeListInfos;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图
 */
public class ViewPagerAdapterInfos extends PagerAdapter {
    private List<View> mViews;
    private Context mContext;
    private List<BeanWelcomeListInfos> mWelcomeList;
    private List<BeanAdvertisementsInfos> mAdvertisementsInfos;

    private ViewPagerWelcomeInfos.OnViewPagerWelcomeItemClick itemOnClick;

    /**
     * Page keys in display order; substring(1) gives the index into the welcome or ad list. The
     * list's size, including the two padding keys, is the page count.
     */
    private List<String> ids = new ArrayList<String>();

    public ViewPagerAdapterInfos(Context context,
                                 List<BeanWelcomeListInfos> welcomeList, List<BeanAdvertisementsInfos> advertisementsInfos) {
        this.mContext = context;
        this.mWelcomeList = welcomeList;
        this.mAdvertisementsInfos = advertisementsInfos;

        if (mViews == null) {
            mViews = new ArrayList<View>();
        }

        init();
    }

    /**
     * Views are built once in init, so destroying a page only detaches it from the pager.
     */
    @Override
    public void destroyItem(View v, int position, Object object) {
        ((ViewPager) v).removeView(mViews.get(position));
    }

    @Override
    public void finishUpdate(View arg0) {

    }

    @Override
    public int getCount() {
        return ids.size();
    }

    /**
     * Returns the view itself as the page key, which isViewFromObject matches by identity.
     */
    @Override
    public Object instantiateItem(View v, int position) {

        ((ViewPager) v).addView(mViews.get(position), 0);

        return mViews.get(position);

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View arg0) {

    }

    private void init() {

        // A null welcome list is allowed, but the ad list must be non-null because its size is
        // read unconditionally.
        if (mWelcomeList != null) {
            for (int i = 0; i < mWelcomeList.size(); i++) {
                ids.add("w" + i);
            }
        }
        for (int i = 0; i < mAdvertisementsInfos.size(); i++) {
            // getIndex must parse as an int. An index within the current list inserts there, e.g.
            // [w0,w1] with index 1 gives [w0,a0,w1], while a negative index makes add throw.
            int index = Integer.parseInt(mAdvertisementsInfos.get(i).getIndex());

            // An index past the end appends the key after the last one, e.g. [w0,w1] with
            // index 5 gives [w0,w1,a0]. With an empty list the key goes to 0.
            if (index > getCount() - 1) {
                if (getCount() - 1 < 0) {
                    ids.add(0, "a" + i);
                } else {
                    ids.add("a" + i);
                }

            } else {
                ids.add(index, "a" + i);
            }

        }

        /**
         * 无数据不显示广告
         */
        if (ids.size() == 0) {
            return;
        }

        // Padding for wrap-around: [w0,a0,w1] becomes [w1,w0,a0,w1] here and [w1,w0,a0,w1,w0]
        // after the next step, so n keys yield n + 2 pages.
        ids.add(0, ids.get(ids.size() - 1));

        if (ids.size() == 1) {
            ids.add(ids.get(0));
        } else {
            ids.add(ids.get(1));
        }

        if (getCount() > 0) {

            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);

            for (int i = 0; i < ids.size(); i++) {
                // Each key, padding copies included, gets its own ImageView, because a view can
                // have only one parent.
                ImageView iv = new ImageView(mContext);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setLayoutParams(mParams);
                iv.setFocusable(true);
                iv.setClickable(true);

                if (ids.get(i).startsWith("w")) {
                    ImageLoader.loadBitmap(iv,
                            mWelcomeList.get(Integer.parseInt(ids.get(i).substring(1)))
                                    .getImageUrl(), -1, 0);
                    iv.setFocusable(true);
                    iv.setClickable(true);

                    // Captured per page so each click reports that welcome item's program id; ad
                    // pages report their target URL instead.
                    final String id = mWelcomeList.get(Integer.parseInt(ids.get(i).substring(1)))
                            .getProgramId();

                    iv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            if (itemOnClick != null) {
                                itemOnClick.onItemClickListener(id);
                            }
                        }

                    });
                } else {
                    ImageLoader.loadBitmap(iv,
                            mAdvertisementsInfos.get(Integer.parseInt(ids.get(i).substring(1)))
                                    .getShowUrl(), -1, 0);
                    final String id = mAdvertisementsInfos.get(Integer.parseInt(ids
                            .get(i).substring(1))).getTargetUrl();

                    iv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            if (itemOnClick != null) {
                                itemOnClick.onItemClickListenerAd(id);
                            }
                        }

                    });

                }
                mViews.add(iv);
            }
        }

    }

    /**
     * 添加点击事件
     */
    public void setOnItemClickListener(ViewPagerWelcomeInfos.OnViewPagerWelcomeItemClick onItemClickListener) {
        this.itemOnClick = onItemClickListener;
    }

    /**
     * index is a pager position, padding included, so position 0 describes the same item as the
     * second-to-last position.
     */
    public String getDescription(int index) {

        int value = Integer.parseInt(ids.get(index).substring(1));
        if (ids.get(index).startsWith("w")) {
            return mWelcomeList.get(value).getProgramName();
        } else {
            return mAdvertisementsInfos.get(value).getTitle();
        }

    }

}
