/*
 * Shows a paged banner of welcome-info items and, unless switched off, advertisements, with
 * indicator dots and a description line, and advances it automatically. initView builds a
 * ViewPagerAdapterInfos whose page count includes one extra page at each end, creates one dot per
 * real page and starts on page 1. The cycle runnable, posted on a Handler supplied through
 * setmHandler, moves to the next page. The page-change callbacks restart that timer and jump off
 * the end pages. The isShowADs flag decides whether initView passes the cached ad list or an empty
 * one.
 */
package com.torsazo.ivideo.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.R;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanAdvertisementsInfos;
import com.torsazo.ivideo.datacore.beans.BeanWelcomeListInfos;
import com.torsazo.ivideo.datacore.datastructure.DGetAdvertisementsInfos;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerWelcomeInfos extends RelativeLayout implements ViewPager.OnPageChangeListener
{

    /**
     * Pause before an automatic advance, in milliseconds, counted again from every scroll or
     * selection.
     */
    public static final long DELAY_MILLIS = 5000;

    private Context mContext;

    private CustomViewPager mViewPager;

    private ViewPagerAdapterInfos mViewPagerAdapter;

    private List<BeanWelcomeListInfos> mWelcomeList;

    private List<BeanAdvertisementsInfos> mAdvertisementsInfos;

    private LinearLayout mLlDot;

    private ImageView[] mDots;

    /**
     * A pager position, not a dot index: real pages are 1 to mDots.length, and 0 and mDots.length
     * + 1 are the end pages.
     */
    private int mCurrentIndex = 1;

    private OnViewPagerWelcomeItemClick onViewPagerWelcomeItemClick;

    public static interface OnViewPagerWelcomeItemClick
    {
        void onItemClickListener(String url);

        void onItemClickListenerAd(String url);
    }

    public void setOnItemClickListener(OnViewPagerWelcomeItemClick onItemClickListener)
    {

        // Kept so initView can pass it to an adapter created later; an existing adapter gets it
        // immediately.
        this.onViewPagerWelcomeItemClick = onItemClickListener;
        if (mViewPagerAdapter != null)
        {
            mViewPagerAdapter.setOnItemClickListener(this.onViewPagerWelcomeItemClick);
        }

    }

    private TextView mTvDes;

    private Handler mHandler;

    // 判断是显示广告圖片还是没有
    private boolean isShowADs = true;

    /**
     * Read only in initView, so it must be called before initView to change which ad list the
     * adapter receives.
     */
    public void setShowADs(boolean isShowADs)
    {
        this.isShowADs = isShowADs;
    }

    public TextView getmTvDes()
    {
        return mTvDes;
    }

    public void setmTvDes(TextView mTvDes)
    {
        this.mTvDes = mTvDes;
    }

    public Handler getmHandler()
    {
        return mHandler;
    }

    public void setmHandler(Handler mHandler)
    {

        // Clears cycle from the previous handler so it does not keep advancing the pager next to
        // the new one.
        if (this.mHandler != null && isInit)
        {
            this.mHandler.removeCallbacks(cycle);
        }
        this.mHandler = mHandler;

        // After initView, a new handler restarts the carousel at page 1; before it, the handler is
        // only stored and initView schedules it.
        if (this.mHandler != null && isInit)
        {
            setCurrentView(1, false);
            this.mHandler.removeCallbacks(cycle);
            this.mHandler.postDelayed(cycle, DELAY_MILLIS);
        }

    }

    public ViewPagerWelcomeInfos(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initialize(context);
    }

    public ViewPagerWelcomeInfos(Context context)
    {
        super(context);

        initialize(context);
    }

    private boolean isInit = false;

    private void initialize(Context context)
    {
        mContext = context;
        // Inflated without a parent, then added as this layout's child.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_pager_welcome, null);

        mViewPager = (CustomViewPager) view.findViewById(R.id.viewpager);
        // Half the configured screen width in integer steps: 720 / 16 = 45, times 8 = 360 pixels.
        mViewPager.getLayoutParams().height = AppConfig.screenWidht / 16 * 8;

        mLlDot = (LinearLayout) view.findViewById(R.id.llDot);
        mTvDes = (TextView) view.findViewById(R.id.welcomeDes);

        addView(view);
    }

    // when scroll stateChanged,clear the Handler and post delay op , for
    // auto loop
    public void onPageScrollStateChanged(int state)
    {
        // Any drag or settle postpones the next automatic advance by a full DELAY_MILLIS.
        if (mHandler != null)
        {
            mHandler.removeCallbacks(cycle);
            mHandler.postDelayed(cycle, DELAY_MILLIS);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // Called many times during a scroll, restarting the timer on each call.
        if (mHandler != null)
        {
            mHandler.removeCallbacks(cycle);
            mHandler.postDelayed(cycle, DELAY_MILLIS);
        }
    }

    // if index is first or last ,then scroll to last or first
    public void onPageSelected(int position)
    {
        final int selected = position;
        // Half a second after an end page is selected, the pager jumps without animation to its
        // real twin: with 4 real pages, 0 becomes 4 and 5 becomes 1.
        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                if (selected == 0)
                {
                    setCurrentView(mDots.length, false);
                }
                else if (selected == mDots.length + 1)
                {
                    setCurrentView(1, false);
                }
            }
        }, 500);

        if (mHandler != null)
        {
            mHandler.removeCallbacks(cycle);
            mHandler.postDelayed(cycle, DELAY_MILLIS);
        }
        // Keeps mCurrentIndex, the dots and the description in line with pages the user swiped to.
        setCurrentView(selected, false);
    }

    /**
     * Init PagerImage
     * 
     * @param welcomeList
     */
    @SuppressWarnings("null")
    public void initView(List<BeanWelcomeListInfos> welcomeList)
    {

        // Ads are read from the DataManager cache; if the field is still null after that, an empty
        // list replaces it so the adapter never receives null.
        if (DataManager.getInstance().getData(DGetAdvertisementsInfos.class) != null)
        {
            mAdvertisementsInfos = DataManager.getInstance().getData(DGetAdvertisementsInfos.class).getAdvBean_1();
        }

        if (mAdvertisementsInfos == null)
        {
            mAdvertisementsInfos = new ArrayList<BeanAdvertisementsInfos>();
        }

        this.mWelcomeList = welcomeList;
        // With ads switched off, the adapter gets a fresh empty list instead, so only welcome-info
        // pages, and their dots, appear.
        if (isShowADs)
        {
            mViewPagerAdapter = new ViewPagerAdapterInfos(mContext, this.mWelcomeList, mAdvertisementsInfos);
        }
        else
        {
            mViewPagerAdapter = new ViewPagerAdapterInfos(mContext, this.mWelcomeList, new ArrayList<BeanAdvertisementsInfos>());
        }
        // With no pages, mDots stays null and setCurrentDot and cycle do nothing.
        if (mViewPagerAdapter.getCount() > 0)
        {
            // 减去头尾
            mDots = new ImageView[mViewPagerAdapter.getCount() - 2];
            // Every dot shares this one LayoutParams object with 15-pixel left and right margins.
            final android.widget.LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < mDots.length; i++)
            {
                ImageView imageView = new ImageView(mContext);
                mParams.setMargins(15, 0, 15, 0);
                imageView.setLayoutParams(mParams);
                imageView.setImageResource(R.drawable.dot);
                mDots[i] = imageView;
                // Dots start enabled; only the current page's dot is disabled by setCurrentDot.
                mDots[i].setEnabled(true);
                mLlDot.addView(imageView);

            }

        }

        // Passes on a listener that may have been set before this adapter was created.
        mViewPagerAdapter.setOnItemClickListener(this.onViewPagerWelcomeItemClick);
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setOnPageChangeListener(this);
        // Opens on the first real page rather than the leading end page.
        setCurrentView(1, false);
        if (mHandler != null)
        {
            mHandler.removeCallbacks(cycle);
            mHandler.postDelayed(cycle, DELAY_MILLIS);
        }

        // Enables the handler swap logic in setmHandler.
        this.isInit = true;

    }

    /**
     * when index changed,set the dot enbaled
     * 
     * @param position
     */

    private void setCurrentDot(int position)
    {
        // Turns a pager position into a dot index: 0 maps to the last dot, mDots.length + 1 to the
        // first, others to position - 1; with 4 dots, position 5 gives 0 and position 3 gives 2.
        int newPosition = 0;
        if (mDots != null)
        {
            if (position == 0)
            {
                newPosition = mDots.length - 1;
            }
            else if (position == mDots.length + 1)
            {
                newPosition = 0;
            }
            else
            {
                newPosition = position - 1;
            }

            for (ImageView dot : mDots)
            {
                dot.setEnabled(true);
            }

            mDots[newPosition].setEnabled(false);
            // Asks the adapter for the real page's description at newPosition + 1, so end pages
            // show their twin's text.
            mTvDes.setText(mViewPagerAdapter.getDescription(newPosition + 1));

        }

    }

    /**
     * set current pager if can smooth scroll viewPager
     * 
     * @param position
     * @param smoothScroll
     */

    private void setCurrentView(int position, boolean smoothScroll)
    {
        // Updated on every move because cycle counts forward from it.
        mCurrentIndex = position;
        mViewPager.setCurrentItem(position, smoothScroll);
        setCurrentDot(mCurrentIndex);
    }

    /**
     * Runs once per scheduling and does not repost itself; the scroll callbacks from the page
     * change it starts queue the next run.
     */
    private Runnable cycle = new Runnable() {
        @Override
        public void run()
        {
            if (mDots != null)
            {
                // At the last real page it smooth-scrolls back to page 1 instead of onto the
                // trailing end page; otherwise it moves one page forward, for example from 3 to 4.
                if (mCurrentIndex == mDots.length)
                {
                    setCurrentView(1, true);
                }
                else
                {
                    setCurrentView(++mCurrentIndex, true);
                }
            }
        }
    };

}
