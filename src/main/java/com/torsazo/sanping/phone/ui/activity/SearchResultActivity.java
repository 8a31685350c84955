/*
 * Shows search results for a keyword passed in the starting intent, split into a VOD tab (the
 * default, one swipeable page per category) and a live tab (an expandable list of channels that
 * each load their programmes on first expansion). Each search is requested through PortalManager,
 * and the result is read back from DataManager by class inside onDataSaveCompletion, which sends
 * it to the matching notify method. A new keyword typed into the edit box is saved to a short
 * history in preferences, and a fresh results screen is started in place of this one. Skin colours
 * are applied after the views are found and again whenever the skin changes.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.PortalManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanCategorys;
import com.torsazo.ivideo.datacore.beans.BeanLiveChannel;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfo;
import com.torsazo.ivideo.datacore.beans.BeanVod;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DSearch;
import com.torsazo.ivideo.datacore.datastructure.DSearchLive;
import com.torsazo.ivideo.datacore.datastructure.DSearchLiveDetial;
import com.torsazo.ivideo.widget.ViewPageItem;
import com.torsazo.ivideo.widget.ViewPagers;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.core.Commom;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.BaseSlidingMenuActivity;
import com.torsazo.sanping.phone.ui.adpter.SearchLiveGridAdapter;
import com.torsazo.sanping.phone.widget.Header;
import com.torsazo.sanping.phone.widget.VodProgramItemPage;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseSlidingMenuActivity implements OnDataManagerListener, ViewPagers.OnViewPagersChangeListener {

    /**
     * Preference key for the search history, stored as one string of keywords joined by "|" with
     * the newest first.
     */
    private static final String KEY = "searchhistory";

    /**
     * Regex form of the separator, because String.split takes a regular expression and a bare "|"
     * would match the empty string between every character.
     */
    private static final String SPLIT = "\\|";

    /**
     * Most keywords the history keeps; older ones are dropped from the end.
     */
    private static final int HIS_COUNT = 5;

    /**
     * Size of the VOD result window requested by initData, from mVodStart to mVodEnd.
     */
    private static final int DEFAULT_COUNT = 50;

    private LinearLayout mLl;

    private TextView mTvSearchResult;

    private Button mIbtnSearchTabLive;

    private Button mIbtnSearchTabVod;

    private LinearLayout mLlSearchCount;

    private TextView mTvSearchContent;

    private TextView mTvSearchCount;

    private ViewPagers mPagersSearchVodResults;

    private ExpandableListView mElistSearchLiveResults;

    private Context mContext;

    private EditText mTextSearchCond;

    private String mSearchContent;

    private int mVodStart = 0;

    private int mVodEnd = DEFAULT_COUNT;

    /**
     * Cleared by initPage once the VOD pages exist, so a later DSearch result does not add a
     * second set of pages to the pages list.
     */
    private boolean isVodFirstSearch = true;
    /**
     * The live search is only requested on the first live tab click; onDataLoaderError sets this
     * back to true after a live failure so the next click retries.
     */
    private boolean isLiveFirstSearch = true;
    private List<BeanCategorys> mBeanCategorys;
    private List<ViewPageItem> pages = new ArrayList<ViewPageItem>();
    private List<BeanLiveChannel> mBeanLiveChannels;
    /**
     * Index of the single expanded live channel group, or -1 when every group is collapsed.
     */
    private int mLiveChannelIndex = -1;
    /**
     * Which tab is active; setSkin reads it to style the two tab buttons.
     */
    private boolean isVodSearch = true;
    private SearchLiveGridAdapter searchLiveGridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置整个主布局
        setContentView(R.layout.activity_main);
        mIsSearchRelative = true;
        super.initView(0, R.layout.search_result);
        ActivityTaskManager.getInstance().putActivity(getClass().getName(), this);

        mContext = this;
        findViewById(R.id.footer).setVisibility(View.GONE);
        findViewById(R.id.header).setVisibility(View.GONE);
        // The layout's own header and footer are hidden and a Header object supplies the title and
        // back button instead.
        mHeader = new Header(this);
        // The back target is the caller's backUrl when one was given, otherwise the search
        // screen's action string.
        String backUrl = getIntent().getStringExtra("backUrl");
        if (!StringUtil.isEmpty(backUrl)) {
            mHeader.addBackBtn(backUrl);
        } else {
            mHeader.addBackBtn("com.torsazo.sanping.phone.SEARCH");

        }
        mSearchContent = getIntent().getStringExtra("selectedKeyword");
        mHeader.addTitle(null, mSearchContent);
        mTextSearchCond = (EditText) findViewById(R.id.search_txt_cond);
        mTextSearchCond.setText(mSearchContent);
        // On the search action or Enter, a non-blank trimmed keyword goes into the history, this
        // screen finishes, and a new SEARCHRESULT activity starts with that keyword and the
        // original backUrl, so the back target carries over. Blank input returns false and leaves
        // the key to default handling.
        mTextSearchCond.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // && binds tighter than ||, so this is true for the IME search action, or for a
                // non-null event whose key is Enter; the null check matters because IME actions
                // can arrive with no event.
                if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // 触发执行的操作
                    mSearchContent = mTextSearchCond.getText().toString();
                    if (mSearchContent != null && !mSearchContent.trim().equals("")) {
                        mSearchContent = mSearchContent.trim();
                        addHistory();

                        finish();
                        Intent intent = new Intent("com.torsazo.sanping.phone.SEARCHRESULT");
                        intent.putExtra("selectedKeyword", mSearchContent);
                        intent.putExtra("backUrl", getIntent().getStringExtra("backUrl"));
                        startActivity(intent);

                        result = true;
                    }
                }
                return result;
            }
        });
        // initView must come before setSkin, which uses the fields it fills; initData then starts
        // the VOD search.
        initView();
        initData();
        setSkin();
    }

    /**
     * Worked example: with history "a|b|c|d|e" and keyword "f", the result is "f|a|b|c|d|e", six
     * entries, trimmed below to "f|a|b|c|d". Searching "c" again leaves the string as it is,
     * without moving "c" to the front. An empty history becomes just the keyword.
     */
    private void addHistory() {
        String mStrHistory = PreferencesService.getString(KEY);
        if (!TextUtils.isEmpty(mStrHistory)) {
            String[] strArray = mStrHistory.split(SPLIT);
            boolean isInHistory = false;
            for (int i = 0; i < strArray.length; i++) {
                if (mSearchContent.equals(strArray[i])) {
                    isInHistory = true;
                    break;
                }
            }
            if (!isInHistory) {
                mStrHistory = mSearchContent + "|" + mStrHistory;
            }
        } else {
            mStrHistory = mSearchContent;
        }
        // Rebuilds the string from the first HIS_COUNT entries only when the count is over the
        // limit.
        String[] strArray = mStrHistory.split(SPLIT);
        if (strArray.length > HIS_COUNT) {
            mStrHistory = "";
            for (int i = 0; i < HIS_COUNT; i++) {
                if (i == 0) {
                    mStrHistory = strArray[i];
                } else {
                    mStrHistory = mStrHistory + "|" + strArray[i];
                }
            }
        }
        PreferencesService.putString(KEY, mStrHistory);
    }

    /**
     * Closes the screen without starting a new search.
     */
    public void onCancelClick(View v) {
        finish();
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the live list on return to this screen, once live results have been loaded.
        if (searchLiveGridAdapter != null)
            searchLiveGridAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        mLl = (LinearLayout) findViewById(R.id.ll);
        mTvSearchResult = (TextView) findViewById(R.id.tvSearch_result);
        mIbtnSearchTabLive = (Button) findViewById(R.id.ibtnSearchTabLive);
        mIbtnSearchTabVod = (Button) findViewById(R.id.ibtnSearchTabVod);
        mLlSearchCount = (LinearLayout) findViewById(R.id.llSearchCount);
        mTvSearchContent = (TextView) findViewById(R.id.tvSearchContent);
        mTvSearchCount = (TextView) findViewById(R.id.tvSearchCount);
        mPagersSearchVodResults = (ViewPagers) findViewById(R.id.pagersSearchVodResults);
        mElistSearchLiveResults = (ExpandableListView) findViewById(R.id.elistLiveResult);
    }

    /**
     * Requests the first DEFAULT_COUNT VOD results for the keyword, with an empty second argument;
     * the DSearch result arrives in onDataSaveCompletion.
     */
    private void initData() {

        PortalManager.getInstance().searchVod(this, mSearchContent, "", mVodStart, mVodEnd, 0);
        isVodSearch = true;
    }

    /**
     * Switches the styling and visible list to live. The first click calls hideProgressBar(false)
     * and requests up to 1000 channels from start 0; later clicks only show the count bar again,
     * since the list is already filled.
     */
    public void onIbtnSearchTabLiveClick(View view) {
        isVodSearch = false;
        mIbtnSearchTabLive.setBackgroundResource(R.drawable.commen_classification_bg_androin);
        mIbtnSearchTabVod.setBackgroundResource(R.color.transparent);
        mIbtnSearchTabLive.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_7));
        mIbtnSearchTabVod.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_6));

        mPagersSearchVodResults.setVisibility(View.GONE);
        mElistSearchLiveResults.setVisibility(View.VISIBLE);
        if (isLiveFirstSearch) {
            isLiveFirstSearch = false;
            hideProgressBar(false);
            PortalManager.getInstance().searchLiveChannel(SearchResultActivity.this, mSearchContent, 0, 1000);
        } else {
            mLlSearchCount.setVisibility(View.VISIBLE);
        }

    }

    /**
     * No request is needed here because the VOD search starts in onCreate; the count bar is hidden
     * because only the live tab uses it.
     */
    public void onIbtnSearchTabVodClick(View view) {
        isVodSearch = true;
        mIbtnSearchTabVod.setBackgroundResource(R.drawable.commen_classification_bg_androin);
        mIbtnSearchTabLive.setBackgroundResource(R.color.transparent);
        mIbtnSearchTabVod.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_7));
        mIbtnSearchTabLive.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_6));
        mPagersSearchVodResults.setVisibility(View.VISIBLE);
        mElistSearchLiveResults.setVisibility(View.GONE);
        mLlSearchCount.setVisibility(View.GONE);
    }

    /**
     * Returns early when there is no data or the pages are already built. Otherwise it puts an
     * "all" category first, with an empty subId and the total count, so page 0 covers every result
     * and the real categories follow.
     */
    private void notifyVodSearchResultsUpdate() {
        DSearch searchData = DataManager.getInstance().getData(DSearch.class);
        if (searchData == null || !isVodFirstSearch) {
            return;
        }

        mBeanCategorys = Commom.copyBySerialize(searchData.getCategorys());
        BeanCategorys beanCategorys = new BeanCategorys();
        beanCategorys.setSubId("");
        beanCategorys.setSubName(getString(R.string.all));
        beanCategorys.setCounts(searchData.getCount());
        mBeanCategorys.add(0, beanCategorys);
        initPage();
    }

    /**
     * Inflates one page per category, in the same order as mBeanCategorys, so page and category
     * indices match. Only page 0 gets initView now; the others are filled when selected, through
     * onPageSelected. When the list is null or empty the flag stays set, so a later result can
     * still build the pages.
     */
    @SuppressLint("ResourceAsColor")
    private void initPage() {
        if (mBeanCategorys == null || mBeanCategorys.size() == 0) {
            return;
        }
        isVodFirstSearch = false;
        List<String> tabTitles = new ArrayList<String>();
        int count = mBeanCategorys.size();
        for (int i = 0; i < count; i++) {
            VodProgramItemPage page = (VodProgramItemPage) LayoutInflater.from(mContext).inflate(R.layout.search_vod_results, null);
            tabTitles.add(mBeanCategorys.get(i).getSubName());
            if (i == 0) {
                page.initView(mBeanCategorys.get(i), mSearchContent);
            }
            pages.add(page);
        }
        mPagersSearchVodResults.setTabTextColor(R.color.textcolor_8, R.color.textcolor_1);
        mPagersSearchVodResults.setOnViewPagersChangeListener(this);
        mPagersSearchVodResults.init(this, tabTitles, pages);
    }

    /**
     * Fills the count bar with the channel count, or "0" when no data was stored. The adapter is
     * created only on the first call; the click listeners are set again on each call.
     */
    private void notifyLiveSearchResultsUpdate() {
        DSearchLive searchData = DataManager.getInstance().getData(DSearchLive.class);

        if (searchData == null) {
            mTvSearchCount.setText("0");
            mTvSearchContent.setText("\"" + mSearchContent + "\"" + getResources().getString(R.string.search_live_result));
            mLlSearchCount.setVisibility(View.VISIBLE);
        } else {
            mTvSearchCount.setText(searchData.getListChannels().size() + "");
            mTvSearchContent.setText("\"" + mSearchContent + "\"" + getResources().getString(R.string.search_live_result));
            mLlSearchCount.setVisibility(View.VISIBLE);

            mElistSearchLiveResults.setSelected(true);
            mElistSearchLiveResults.setGroupIndicator(null);
            mBeanLiveChannels = Commom.copyBySerialize(searchData.getListChannels());
            if (searchLiveGridAdapter == null) {
                searchLiveGridAdapter = new SearchLiveGridAdapter(this, mBeanLiveChannels);
                mElistSearchLiveResults.setAdapter(searchLiveGridAdapter);
            }

            mElistSearchLiveResults.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // Accordion behaviour, e.g. with nothing open, tapping group 2 expands it and
                    // stores 2; tapping 2 again collapses it and stores -1; tapping 4 while 2 is
                    // open collapses 2, expands 4 and stores 4.
                    if (mLiveChannelIndex == -1) {
                        mElistSearchLiveResults.expandGroup(groupPosition);
                        mElistSearchLiveResults.setSelectedGroup(groupPosition);
                        mLiveChannelIndex = groupPosition;
                    } else if (groupPosition == mLiveChannelIndex) {
                        mElistSearchLiveResults.collapseGroup(groupPosition);
                        mLiveChannelIndex = -1;
                    } else {
                        mElistSearchLiveResults.collapseGroup(mLiveChannelIndex);
                        mElistSearchLiveResults.expandGroup(groupPosition);
                        mElistSearchLiveResults.setSelectedGroup(groupPosition);
                        mLiveChannelIndex = groupPosition;
                    }
                    if (groupPosition == -1) {
                        return true;
                    }
                    // With no keyword no detail request is made, and returning false leaves the
                    // click to the list's default group handling.
                    if (StringUtil.isEmpty(mSearchContent)) {
                        return false;
                    }
                    // load the channel's programmes only once
                    if (mLiveChannelIndex == groupPosition && searchLiveGridAdapter.getChild(groupPosition, 0) == null) {
                        mLiveChannelIndex = groupPosition;
                        // Reached only when this click left the group expanded and it has no first
                        // child yet. initReminds gets the channel id, then that channel's
                        // programmes are requested (start 0, up to 1000) and arrive as
                        // DSearchLiveDetial.
                        hideProgressBar(false);
                        searchLiveGridAdapter.initReminds(((BeanLiveChannel) searchLiveGridAdapter.getGroup(groupPosition)).getChannelID());
                        PortalManager.getInstance().searchLiveDetailByChannel(mContext, mSearchContent, ((BeanLiveChannel) searchLiveGridAdapter.getGroup(groupPosition)).getChannelID(), 0, 1000);
                    }
                    return true;
                }
            });

            // Returning false leaves child clicks to the list's default handling.
            mElistSearchLiveResults.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    return false;
                }
            });

        }
    }

    /**
     * Attaches the detail list to the channel at mLiveChannelIndex at the time the result arrives;
     * the bounds check skips this when the index is -1 or outside the list. The adapter is
     * refreshed even when no data was stored.
     */
    private void notifyLiveDetailSearchResultsUpdate() {
        if (searchLiveGridAdapter != null) {
            DSearchLiveDetial searchData = DataManager.getInstance().getData(DSearchLiveDetial.class);
            if (searchData != null && mLiveChannelIndex >= 0 && mLiveChannelIndex < mBeanLiveChannels.size()) {
                mBeanLiveChannels.get(mLiveChannelIndex).setDetaillist(searchData.getListChannels());
            }
            searchLiveGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Matches the stored class by simple name. Each of the three search results hides the progress
     * bar and then refreshes its own view; any other class is ignored.
     */
    @Override
    public void onDataSaveCompletion(Class<?> cls, Object obj) {
        if (cls.getSimpleName().equals(DSearch.class.getSimpleName())) {
            hideProgressBar();
            notifyVodSearchResultsUpdate();
        } else if (cls.getSimpleName().equals(DSearchLive.class.getSimpleName())) {
            hideProgressBar();
            notifyLiveSearchResultsUpdate();
        } else if (cls.getSimpleName().equals(DSearchLiveDetial.class.getSimpleName())) {
            hideProgressBar();
            notifyLiveDetailSearchResultsUpdate();
        }
    }

    /**
     * For the three search classes this hides the progress bar and shows a non-empty message as a
     * toast. Only the channel list search resets its first-search flag; a failed detail load
     * changes no state.
     */
    @Override
    public void onDataLoaderError(Class<?> cls, String method, Integer what, String status, String msg) {
        boolean isLive = cls.getSimpleName().equals(DSearchLive.class.getSimpleName());
        if (isLive || cls.getSimpleName().equals(DSearchLiveDetial.class.getSimpleName())
                || cls.getSimpleName().equals(DSearch.class.getSimpleName())) {
            hideProgressBar();
            if (isLive) {
                isLiveFirstSearch = true;
            }
            if (!StringUtil.isEmpty(msg)) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the VOD detail screen for the tapped BeanVod, passing its program id and this screen's
     * action as backUrl through the DataManager cache rather than intent extras.
     */
    class ResultItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BeanVod item = (BeanVod) parent.getItemAtPosition(position);

            Intent intent = new Intent("com.torsazo.sanping.phone.VODDETAIL");
            DataManager.getInstance().setCacheData("backUrl", "com.torsazo.sanping.phone.SEARCHRESULT");
            BeanProgramInfo mBeanProgramInfo = new BeanProgramInfo();

            mBeanProgramInfo.setProgramID(item.getProgramID());
            DataManager.getInstance().setCacheData(mBeanProgramInfo);

            ActivityTaskManager.getInstance().startActivity(SearchResultActivity.this, intent, VodDetailActivity.class.getName());
        }
    }

    /**
     * Cancelled loads need no handling here.
     */
    @Override
    public void onDataLoaderCannel(Class<?> cls, String method) {
    }

    /**
     * Fills the selected page from the category at the same index, matching the order initPage
     * built them in.
     */
    @Override
    public void onPageSelected(int index) {
        ((VodProgramItemPage) pages.get(index)).initView(mBeanCategorys.get(index), mSearchContent);
    }

    /**
     * Reads every colour and drawable again from SkinManager, so it serves both first setup and
     * skin changes. The tab styling follows isVodSearch, so the active tab keeps its look, and
     * each built VOD page and the pager are reskinned too.
     */
    private void setSkin() {
        mTvSearchResult.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
        mTvSearchContent.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
        mTvSearchCount.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_8));
        mLl.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
        findViewById(R.id.llSearchTab).setBackgroundResource(R.color.white_mask);
        mElistSearchLiveResults.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
        mElistSearchLiveResults.setDivider(SkinManager.getManager().getImageDrawable(R.drawable.live_line_leftright_1));
        mElistSearchLiveResults.setChildDivider(SkinManager.getManager().getImageDrawable(R.drawable.live_line_leftright_1));
        if (isVodSearch) {
            mIbtnSearchTabVod.setBackgroundResource(R.drawable.commen_classification_bg_androin);
            mIbtnSearchTabLive.setBackgroundResource(R.color.transparent);
            mIbtnSearchTabVod.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_7));
            mIbtnSearchTabLive.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_6));
        } else {
            mIbtnSearchTabLive.setBackgroundResource(R.drawable.commen_classification_bg_androin);
            mIbtnSearchTabVod.setBackgroundResource(R.color.transparent);
            mIbtnSearchTabLive.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_7));
            mIbtnSearchTabVod.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_6));
        }

        if (searchLiveGridAdapter != null) {
            searchLiveGridAdapter.notifyDataSetChanged();
        }
        for (ViewPageItem page : pages) {
            if (page != null)
                ((VodProgramItemPage) page).setSkin();
        }
        mPagersSearchVodResults.setSkin();
    }

    /**
     * Lets the base class react to the new skin first, then restyles this screen's views.
     */
    @Override
    public void onSkinChanged(Context context) {
        super.onSkinChanged(context);
        setSkin();
    }
}
