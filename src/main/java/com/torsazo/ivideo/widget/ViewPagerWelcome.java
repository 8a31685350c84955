/*
 * Shows a horizontally paged banner of welcome items and advertisements, with a row of indicator
 * dots and a description line, and advances it automatically. initView builds a ViewPagerAdapter
 * whose page count includes one extra page at each end, creates one dot per real page and starts
 * on page 1. The cycle runnable, posted on a Handler supplied through setmHandler, moves to the
 * next page. The page-change callbacks restart that timer and jump off the two end pages.
 * setCurrentView keeps mCurrentIndex, the pager and the dots in step.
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
import com.torsazo.ivideo.datacore.beans.BeanWelcomeList;
import com.torsazo.ivideo.datacore.datastructure.DGetAdvertisementsInfos;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerWelcome extends RelativeLayout implements ViewPager.OnPageChangeListener
{

    /**
     * Pause before an automatic advance, in milliseconds, counted again from every scroll or
     * selection.
     */
    public static final long DELAY_MILLIS = 5000;

    private Context mContext;

    private CustomViewPager mViewPager;

    private ViewPagerAdapter mViewPagerAdapter;

    private List<BeanWelcomeList> mWelcomeList;

    private List<BeanAdvertisementsInfos> mAdvertisementsInfos;

    private LinearLayout mLlDot;

    private ImageView[] mDots;

    /**
     * A pager position, not a dot index: real pages run from 1 to mDots.length, with 0 and
     * mDots.length + 1 as the end pages.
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

        // The listener is kept so initView can hand it to an adapter built later; if an adapter
        // already exists it is updated now as well.
        this.onViewPagerWelcomeItemClick = onItemClickListener;
        if (mViewPagerAdapter != null)
        {
            mViewPagerAdapter.setOnItemClickListener(this.onViewPagerWelcomeItemClick);
        }

    }

    private TextView mTvDes;

    private Handler mHandler;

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
        // Drops any cycle still queued on the previous handler, so the old handler does not keep
        // advancing the pager alongside the new one.
        if (this.mHandler != null && isInit)
        {
            this.mHandler.removeCallbacks(cycle);
        }
        this.mHandler = mHandler;

        // A handler given after initView restarts the carousel at the first real page; one given
        // before is only stored, and initView schedules it.
        if (this.mHandler != null && isInit)
        {
            setCurrentView(1, false);
            this.mHandler.removeCallbacks(cycle);
            this.mHandler.postDelayed(cycle, DELAY_MILLIS);
        }

    }

    public ViewPagerWelcome(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initialize(context);
    }

    public ViewPagerWelcome(Context context)
    {
        super(context);

        initialize(context);
    }

    private boolean isInit = false;

    private void initialize(Context context)
    {
        mContext = context;
        // The layout is inflated without a parent and then added to this RelativeLayout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_pager_welcome, null);

        mViewPager = (CustomViewPager) view.findViewById(R.id.viewpager);
        // Height is half the configured screen width, using integer division: a width of 1080
        // gives 1080 / 16 = 67, times 8 = 536 pixels.
        mViewPager.getLayoutParams().height = AppConfig.screenWidht / 16 * 8;

        mLlDot = (LinearLayout) view.findViewById(R.id.llDot);
        mTvDes = (TextView) view.findViewById(R.id.welcomeDes);

        addView(view);
    }

    // when scroll stateChanged,clear the Handler and post delay op , for
    // auto loop
    public void onPageScrollStateChanged(int state)
    {
        // Each scroll state change pushes the next automatic advance a full DELAY_MILLIS away, so
        // the carousel waits while the user drags.
        if (mHandler != null)
        {
            mHandler.removeCallbacks(cycle);
            mHandler.postDelayed(cycle, DELAY_MILLIS);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // Called repeatedly while a scroll is in progress, restarting the timer each time.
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
        // Landing on an end page is corrected half a second later by jumping, without animation,
        // to the matching real page: with 3 real pages, position 0 becomes 3 and position 4
        // becomes 1.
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
        // Records swiped-to positions in mCurrentIndex and updates the dots and the description to
        // match.
        setCurrentView(selected, false);
    }

    /**
     * Init PagerImage
     * 
     * @param welcomeList
     */
    @SuppressWarnings("null")
    public void initView(List<BeanWelcomeList> welcomeList)
    {

        // Ad entries come from the shared DataManager cache; if the field is still null
        // afterwards, an empty list is used so the adapter gets a non-null list.
        if (DataManager.getInstance().getData(DGetAdvertisementsInfos.class) != null)
        {
            mAdvertisementsInfos = DataManager.getInstance().getData(DGetAdvertisementsInfos.class).getAdvBean_1();
        }

        if (mAdvertisementsInfos == null)
        {
            mAdvertisementsInfos = new ArrayList<BeanAdvertisementsInfos>();
        }

        this.mWelcomeList = welcomeList;
        mViewPagerAdapter = new ViewPagerAdapter(mContext, this.mWelcomeList, mAdvertisementsInfos);
        // An empty adapter leaves mDots null, which turns setCurrentDot and cycle into no-ops.
        if (mViewPagerAdapter.getCount() > 0)
        {
            // 减去头尾
            mDots = new ImageView[mViewPagerAdapter.getCount() - 2];
            // One LayoutParams instance with 15-pixel side margins is shared by every dot, so
            // setting the margins inside the loop reapplies the same values.
            final android.widget.LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < mDots.length; i++)
            {
                ImageView imageView = new ImageView(mContext);
                mParams.setMargins(15, 0, 15, 0);
                imageView.setLayoutParams(mParams);
                imageView.setImageResource(R.drawable.dot);
                mDots[i] = imageView;
                // All dots start enabled; setCurrentDot later disables only the one for the
                // current page.
                mDots[i].setEnabled(true);
                mLlDot.addView(imageView);

            }

        }

        // The listener may have been set before the adapter existed, so it is handed over here.
        mViewPagerAdapter.setOnItemClickListener(this.onViewPagerWelcomeItemClick);
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setOnPageChangeListener(this);
        // Starts on the first real page, skipping the leading end page.
        setCurrentView(1, false);
        if (mHandler != null)
        {
            mHandler.removeCallbacks(cycle);
            mHandler.postDelayed(cycle, DELAY_MILLIS);

        }

        // From here on, setmHandler clears and reschedules cycle whenever the handler changes.
        this.isInit = true;

    }

    /**
     * when index changed,set the dot enbaled
     * 
     * @param position
     */

    private void setCurrentDot(int position)
    {
        // Maps a pager position to a dot index: 0 goes to the last dot, mDots.length + 1 to the
        // first, and anything else to position - 1; with 3 dots, positions 0 to 4 give 2, 0, 1, 2,
        // 0.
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
            // The description is fetched for real-page position newPosition + 1, so an end page
            // shows the text of its matching real page.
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
        // cycle advances from mCurrentIndex, so it is updated on every move, animated or not.
        mCurrentIndex = position;
        mViewPager.setCurrentItem(position, smoothScroll);
        setCurrentDot(mCurrentIndex);
    }

    /**
     * Does not repost itself; the scroll callbacks that follow the page change it causes schedule
     * the next run.
     */
    private Runnable cycle = new Runnable() {
        @Override
        public void run()
        {
            if (mDots != null)
            {
                // From the last real page it smooth-scrolls back to page 1 rather than onto the
                // trailing end page; from any other page it moves one forward, for example from 2
                // to 3.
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
