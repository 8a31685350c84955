/*
 * Runs a business-hall screen for a logged-in user with at least one linked customer account. It
 * loads the customer list and the column list through DataManager, then shows one tab button per
 * server column plus two local tabs: purchased products and the shopping cart. Every request goes
 * out through DataManager.setData with this activity as listener. Results come back in
 * onDataSaveCompletion or onDataLoaderError, keyed by data class, and each result starts the next
 * step of the flow. The default customer, selected CA card and current column id are shared by tab
 * clicks, the card spinner, adapter callbacks and those result handlers. Horizontal swipes become
 * handler messages that click the neighbouring tab.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.SBeanBusinessColumnInfo;
import com.torsazo.ivideo.datacore.beans.SBeanCAInfoItem;
import com.torsazo.ivideo.datacore.beans.SBeanCustomerNumInfo;
import com.torsazo.ivideo.datacore.beans.SBeanGoods;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DUniversalDataLoader;
import com.torsazo.ivideo.datacore.datastructure.SDAddToCart;
import com.torsazo.ivideo.datacore.datastructure.SDBusinessColumnInfo;
import com.torsazo.ivideo.datacore.datastructure.SDCreateOrder4Charge;
import com.torsazo.ivideo.datacore.datastructure.SDDelFromCart;
import com.torsazo.ivideo.datacore.datastructure.SDGetCustomerInfo;
import com.torsazo.ivideo.datacore.datastructure.SDGetGoods;
import com.torsazo.ivideo.datacore.datastructure.SDGetGoodsInCart;
import com.torsazo.ivideo.datacore.datastructure.SDGetMyGoods;
import com.torsazo.ivideo.datacore.datastructure.SDGetRenewGoods;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.BaseSlidingMenuActivity;
import com.torsazo.sanping.phone.ui.adpter.BusinessCarGoodsAdapter;
import com.torsazo.sanping.phone.ui.adpter.BusinessCustomerNumAdapter;
import com.torsazo.sanping.phone.ui.adpter.BusinessGoodsAdapter;
import com.torsazo.sanping.phone.ui.adpter.BusinessMyGoodsAdapter;
import com.torsazo.sanping.phone.widget.AliPaymentDlg;
import com.torsazo.sanping.phone.widget.BuyConfirmDlg;
import com.torsazo.sanping.phone.widget.ChargeHistoryDlg;
import com.torsazo.sanping.phone.widget.ImmediateChargeDlg;
import com.torsazo.sanping.phone.widget.MyListView;
import com.torsazo.sanping.phone.widget.RelateCADlg;
import com.torsazo.sanping.phone.widget.SetDefCustomerHintDlg;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the four action texts and for every tab button, and as the
 * DataManager listener for every request it sends. Both callbacks therefore tell their sources
 * apart, by view id in onClick and by data class name in the result handlers.
 */
public class BusinessActivity extends BaseSlidingMenuActivity implements View.OnClickListener, OnDataManagerListener, View.OnTouchListener{
    
    private TextView mTvName, mTvCustomNum, mTvOperator, mTvName2, mTvPhone, mTvAddr, mTvCharge, mTvHistory, mTvRenew, mTvCount, mTvAmount, mTvPay;
    private LinearLayout mCustomerInfoContainer, mColumnContainer, mDefaultUserContainer, mRelatedUserContainer, mShopContainer;
    private MyListView mListRelatedUser, mListGoods;
    private BusinessMyGoodsAdapter mMyGoodsAdp;
    private BusinessCustomerNumAdapter mMyGoodsCustomerAdp;
    private BusinessGoodsAdapter mColumnGoodsAdp;
    private BusinessCarGoodsAdapter mGoodsCarAdp;
    private Spinner mSpCard;
    /**
     * Backing list of the card spinner; displayDefaultInfo rebuilds it with the default-flagged CA
     * number at index 0, so spinner positions map directly to entries here.
     */
    private ArrayList<String> mStrCAList;
    /**
     * Local pseudo-columns for purchased products and the cart, created in onCreate before
     * initData so initBusinessColumn can read their names when it builds the two extra tab
     * buttons.
     */
    private SBeanBusinessColumnInfo mMyProduct, mMyShopCar;
    /**
     * Customer whose data fills the header and whose operator ID and customer number go into every
     * goods, cart, renew and charge request; chosen by getDefaultCustomerInfo.
     */
    private SBeanCustomerNumInfo mDefaultCustomerInfo;
    private String mDefCACard;
    /**
     * Screen width in pixels, read once in onCreate and passed to every dialog this activity
     * opens.
     */
    private int mWidthPixels;
    private FrameLayout mFlContent;
    /**
     * Id and flag of the column whose content is shown; the id is MyProductId or MyShopCarId for
     * the two local tabs, and the flag is only updated for server columns.
     */
    private String mCurrentColumnId, mCurrentColumnFlg;
    private GestureDetector mGestureDetector;
    /**
     * CA number used for goods, cart and renew requests; set from the default card and then from
     * the spinner.
     */
    private String mSelectedCACard;
    /**
     * True while a change of default customer is in flight; onClick ignores every click until the
     * refreshed customer info arrives or the request fails.
     */
    private boolean mIsSetDefCA = false;
    /**
     * Position of the highlighted tab inside mColumnContainer; the swipe messages move it by one
     * and click the child at the new position.
     */
    private int mColumnIndex = 0;
    /**
     * Cart tab button, kept only on the "shopcar" entry path so the add-to-cart completion can
     * click it.
     */
    private Button mCartBtn;
    /**
     * CA number applied to the purchased-products adapter; follows the default card and changes
     * through OnCAChanged.
     */
    private String mMyColumnSelectedCa;
    /**
     * Value of the "goto" intent extra; "shopcar" makes the first column build open the cart,
     * after which it is cleared in the add-to-cart completion.
     */
    private String mGoto;
    /**
     * Set when the cart tab is clicked; the next click on another tab first pushes the cart's
     * quantity changes to the server and then clears it.
     */
    private boolean mNeedSynGoodTimes = false;
    
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            
        }
        
        // Colours the chosen spinner row and reloads goods for the chosen card in the current
        // column; if that column is a local tab, the goods result is discarded in
        // onDataSaveCompletion.
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            TextView tv = (TextView) view;
            tv.setTextColor(getResources().getColor(R.color.textcolor_1));
            
            // An empty or missing card list has no entry for this position, so nothing is
            // requested.
            if (mStrCAList == null || mStrCAList.size() == 0) {
                return;
            }
            
            mSelectedCACard = mStrCAList.get(position);
            
            getGoods(mSelectedCACard, mDefaultCustomerInfo.getOperatorID(), mCurrentColumnId, mDefaultCustomerInfo.getCustomerNumber());
        }
    };
    
    private BusinessCustomerNumAdapter.OnSetDefaultCAListener mOnSetDefCAListener = new BusinessCustomerNumAdapter.OnSetDefaultCAListener() {
        
        @Override
        public void OnSetDefCA(String customerName, String operatorID, String caNumber, String customerNum) {
            SetDefCustomerHintDlg dlg = new SetDefCustomerHintDlg(BusinessActivity.this, R.style.mydialog, mWidthPixels, mSetDefOKClickListener);
            dlg.setData(customerName, customerNum, caNumber, operatorID);
            dlg.show();
        }

        @Override
        public void OnCAChanged(String caNum) {
            if (mMyGoodsAdp != null) {
                mMyColumnSelectedCa = caNum;
                mMyGoodsAdp.setCaNumber(caNum);
            }
        }
    };

    private SetDefCustomerHintDlg.OnSetDefOKClickListener mSetDefOKClickListener = new SetDefCustomerHintDlg.OnSetDefOKClickListener() {
        
        @Override
        public void OnSetDef(String operatorID, String caNumber, String customerNum) {
            String userName = DataManager.getInstance().getUniversalVars().getUser();
            JSONObject vars = new JSONObject();
            try {
                vars.put("caNumber", caNumber);
                vars.put("operatorID", operatorID);
                vars.put("customerNum", customerNum);
                vars.put("userName", userName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DataManager.getInstance().setData(BusinessActivity.this, "setupDefaultCustomerAndCA", DUniversalDataLoader.class, vars);
            mIsSetDefCA = true;
        }

        @Override
        public void OnCancel() {
            mMyGoodsCustomerAdp.notifyDataSetChanged();
        }
    };
    
    private BusinessGoodsAdapter.OnClickBuyOrAddListener mOnClickBuyOrAddListener = new BusinessGoodsAdapter.OnClickBuyOrAddListener() {
        
        @Override
        public void onClickBuy(SBeanGoods goods, String count) {
            if (mDefaultCustomerInfo != null) {
                BuyConfirmDlg dlg = new BuyConfirmDlg(BusinessActivity.this, R.style.mydialog, mWidthPixels);
                dlg.setData(mDefaultCustomerInfo.getCustomerName(), mDefaultCustomerInfo.getCustomerNumber(), mSelectedCACard, mDefaultCustomerInfo.getOperatorID(), goods, count);
                dlg.show();
            }
        }

        @Override
        public void onClickAdd(SBeanGoods goods, String count) {
            SBeanGoods newGoods = new SBeanGoods(goods);
            newGoods.setCount(count);
            addToCart(mDefaultCustomerInfo.getOperatorID(), mDefaultCustomerInfo.getCustomerNumber(), mSelectedCACard, newGoods);
        }
    };
    
    private BusinessCarGoodsAdapter.OnCartChangeListener mOnCartChange = new BusinessCarGoodsAdapter.OnCartChangeListener() {
        
        @Override
        public void onSelectChange() {
            double amount = mGoodsCarAdp.getAmount();
            mTvCount.setText(String.valueOf(mGoodsCarAdp.getSelectedCount()));
            mTvAmount.setText("￥" + String.format("%.2f", amount/100) + "元");
        }
        
        @Override
        public void onDelFromCart(SBeanGoods goods) {
            delFromCart(mDefaultCustomerInfo.getOperatorID(), mDefaultCustomerInfo.getCustomerNumber(), mSelectedCACard, goods);
            
            double amount = mGoodsCarAdp.getAmount();
            mTvCount.setText(String.valueOf(mGoodsCarAdp.getSelectedCount()));
            mTvAmount.setText("￥" + String.format("%.2f", amount/100) + "元");
        }

        @Override
        public void onAmountChange(double price) {
            double dAmount = Double.valueOf(mTvAmount.getText().toString().replace("￥", "").replace("元", ""));
            mTvAmount.setText("￥" + String.format("%.2f", dAmount + price) + "元");
        }
    };
    
    private ImmediateChargeDlg.OnImmediateChargeListener mOnImmediateCharge = new ImmediateChargeDlg.OnImmediateChargeListener() {
        
        @Override
        public void OnImmediateCharge(int amount) {
            if (mDefaultCustomerInfo != null) {
                JSONObject vars = new JSONObject();
                try {
                    vars.put("customerNumber", mDefaultCustomerInfo.getCustomerNumber());
                    vars.put("operatorID", mDefaultCustomerInfo.getOperatorID());
                    vars.put("amount", String.valueOf(amount));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                DataManager.getInstance().setData(BusinessActivity.this, "createOrder4Recharge", SDCreateOrder4Charge.class, vars);
            }
        }
    }; 
    
    private RelateCADlg.OnRelateResultListener mRelateCustomerListener = new RelateCADlg.OnRelateResultListener() {
        
        @Override
        public void onRelateSucess() {
            String userName = DataManager.getInstance().getUniversalVars().getUser();
            getCustomerInfo(userName);
        }

        @Override
        public void onRelateCancel() {
            finish();
        }
    };
    
    private GestureDetector.OnGestureListener mOnGesListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            try {
                // Swipe left: next column (message 0); swipe right: previous column (message 1)
                if (e1.getX() - e2.getX() > 300) {
                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessageDelayed(0, 300);
                } else if (e2.getX() - e1.getX() > 300) {
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessageDelayed(1, 300);
                }
            } catch (Exception e) {
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    };
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        
        switch (msg.what) {
            case 2 :
                SanpingToast.show("获取数据失败");
                hideProgressBar();
                break;
            case 0 :
                // Calling onClick on the child reuses the normal tab handling, including the cart
                // sync and the content reload.
                if (mColumnIndex < mColumnContainer.getChildCount() - 1) {
                    mColumnIndex++;
                    onClick(mColumnContainer.getChildAt(mColumnIndex));
                }
                break;
            case 1 :
                if (mColumnIndex > 0) {
                    mColumnIndex--;
                    onClick(mColumnContainer.getChildAt(mColumnIndex));
                }
                break;
            case 1929 :
                DataManager.getInstance().removeData(SDGetCustomerInfo.class);
                DataManager.getInstance().removeData(SDBusinessColumnInfo.class);
                mColumnContainer.removeAllViews();
                mMyGoodsCustomerAdp = null;
                mListGoods.setAdapter(null);
                initData();
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Loads the business layout through the base sliding-menu activity; initViews relies on
        // its views existing.
        super.initView(5, R.layout.business);
        ActivityTaskManager.getInstance().putActivity(this.getClass().getName(), this);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        mWidthPixels = outMetrics.widthPixels;
        initViews();
        mMyProduct = new SBeanBusinessColumnInfo();
        mMyShopCar = new SBeanBusinessColumnInfo();
        mMyProduct.setColumnId(MyProductId);
        mMyProduct.setColumnName(MyProductName);
        mMyShopCar.setColumnId(MyShopCarId);
        mMyShopCar.setColumnName(MyShopCarName);
        mGoto = getIntent().getStringExtra("goto");
        initData();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        // Removing all callbacks drops any pending swipe step or renew timeout, so none of them
        // fires while the screen is paused.
        super.onPause();
        mHandler.removeCallbacksAndMessages(null);
    }
    
    /**
     * Offset for the ids of generated tab buttons; onClick treats any id from this value up to
     * value plus the child count as a tab.
     */
    private static final int BASE_ID_NET_COLUMN = 4096;
    /**
     * Column ids of the two local tabs; onDataSaveCompletion compares mCurrentColumnId with them
     * to decide which results may change the goods list.
     */
    public static final String MyProductId = "productid";
    public static final String MyShopCarId = "shopcarid";
    private static final String MyProductName = "我的产品";
    private static final String MyShopCarName = "购物车";
    
    private void initViews() {
        // Each content area below forwards its touches to the shared gesture detector, so swipes
        // work over the header, the related-customer list and the goods list. The detector is
        // created at the end, which still works because the listeners only read the field when a
        // touch arrives.
        mFlContent = (FrameLayout) findViewById(R.id.fl_content);
        mCustomerInfoContainer = (LinearLayout) findViewById(R.id.ll_customer_info);
        mColumnContainer = (LinearLayout) findViewById(R.id.ll_column);
        mDefaultUserContainer = (LinearLayout) findViewById(R.id.ll_default_user);
        mRelatedUserContainer = (LinearLayout) findViewById(R.id.ll_related_users);
        mShopContainer = (LinearLayout) findViewById(R.id.ll_shop);
        mListRelatedUser = (MyListView) findViewById(R.id.list_related_num);
        mListGoods = (MyListView) findViewById(R.id.list_goods);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvCustomNum = (TextView) findViewById(R.id.tv_cnum);
        mTvOperator = (TextView) findViewById(R.id.tv_operator);
        mSpCard = (Spinner) findViewById(R.id.spinner_card);
        mTvName2 = (TextView) findViewById(R.id.tv_name_2);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvAddr = (TextView) findViewById(R.id.tv_addr);
        mTvCharge = (TextView) findViewById(R.id.tv_charge);
        mTvHistory = (TextView) findViewById(R.id.tv_charge_history);
        mTvRenew = (TextView) findViewById(R.id.tv_renew);
        mTvCount = (TextView) findViewById(R.id.tv_count);
        mTvAmount = (TextView) findViewById(R.id.tv_amount);
        mTvPay = (TextView) findViewById(R.id.tv_pay);
        mTvCharge.setOnClickListener(this);
        mTvHistory.setOnClickListener(this);
        mTvRenew.setOnClickListener(this);
        mTvPay.setOnClickListener(this);
        mSpCard.setOnItemSelectedListener(mOnItemSelectedListener);
        // Only the default-customer block is visible at first; the related-customer and cart
        // blocks are shown by onClick for their tabs.
        mRelatedUserContainer.setVisibility(View.GONE);
        mShopContainer.setVisibility(View.GONE);
        mListGoods.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
        mFlContent.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
        mCustomerInfoContainer.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
        mListRelatedUser.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
        mGestureDetector = new GestureDetector(this, mOnGesListener);
    }
    
    private void initData() {
        // Drives start-up: with no user, or the user "freeuser", it opens the login screen with
        // request 1234. Otherwise it either fetches customer info or, if DataManager already holds
        // it, goes on as the fetch result would: relate dialog for an empty list, otherwise
        // initCustomerInfo.
        String userName = DataManager.getInstance().getUniversalVars().getUser();
        if (TextUtils.isEmpty(userName) || "freeuser".equals(userName)) {
            SanpingToast.show("请先登录");
            Intent it = new Intent();
            it.setAction("com.torsazo.sanping.phone.login");
            startActivityForResult(it, 1234);
        } else {
            if (DataManager.getInstance().getData(SDGetCustomerInfo.class) == null) {
                getCustomerInfo(userName);
            } else {
                ArrayList<SBeanCustomerNumInfo> beanList = DataManager.getInstance().getData(SDGetCustomerInfo.class).getBean();
                if (beanList == null || beanList.size() == 0) {
                    SanpingToast.show("您未关联账号，请先关联账号");
                    RelateCADlg relateDlg = new RelateCADlg(this, R.style.mydialog, mWidthPixels);
                    relateDlg.setListener(mRelateCustomerListener);
                    relateDlg.show();
                } else {
                    initCustomerInfo();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1234) {
            String userName = DataManager.getInstance().getUniversalVars().getUser();
            if (TextUtils.isEmpty(userName) || "freeuser".equals(userName)) {
                finish();
            } else {
                initData();
            }
        }
        if (requestCode == 1212 && resultCode == RESULT_OK) {
            String scanResult = data.getExtras().getString("result");
            Intent it = new Intent("zxingscanresult");
            it.putExtra("result", scanResult);
            sendBroadcast(it);
        }
    }
    
    private void getCustomerInfo(String userName) {
        //获取用户信息
        JSONObject vars = new JSONObject();
        try {
            vars.put("userName", userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataManager.getInstance().setData(this, "getCustomerInfo", SDGetCustomerInfo.class, vars);
    }
    
    private void initCustomerInfo() {
        // Reuses the column list when DataManager already holds it; otherwise fetches it, and its
        // completion calls initBusinessColumn.
        hideProgressBar();
        if (DataManager.getInstance().getData(SDBusinessColumnInfo.class) == null) {
            getBusinesscolumns();
        } else {
            initBusinessColumn();
        }
    }
    
    private void getBusinesscolumns() {
        //获取营业厅栏目
        JSONObject vars = new JSONObject();
        DataManager.getInstance().setData(this, "getBusinessHallColumnInfo", SDBusinessColumnInfo.class, vars);
    }
    
    private void initBusinessColumn() {
        // Adds one button per server column, with ids 4096, 4097 and so on and the column bean as
        // tag, then the product and cart buttons after them. With three server columns the ids are
        // 4096 to 4098, product is 4099 and cart is 4100. onClick depends on this order and
        // numbering.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ArrayList<SBeanBusinessColumnInfo> beanList = DataManager.getInstance().getData(SDBusinessColumnInfo.class).getBean();
        int i = 0;
        for (SBeanBusinessColumnInfo bean : beanList) {
            Button button = new Button(this);
            button.setText(bean.getColumnName());
            button.setTextColor(getResources().getColor(R.color.textcolor_1));
            button.setMinWidth(100);
            button.setBackgroundResource(R.color.transparent);
            button.setId(BASE_ID_NET_COLUMN + i++);
            button.setTag(bean);
            button.setFocusable(true);
            button.setClickable(true);
            button.setOnClickListener(this);
            params.setMargins(5, 0, 0, 0);
            mColumnContainer.addView(button, params);
        }
        
        // The two local tabs are added only when the server returned at least one column, so an
        // empty column list leaves the bar empty and shows nothing.
        if (beanList.size() > 0) {
            Button button = new Button(this);
            button.setText(mMyProduct.getColumnName());
            button.setTextColor(getResources().getColor(R.color.textcolor_1));
            button.setMinWidth(100);
            button.setBackgroundResource(R.color.transparent);
            button.setId(BASE_ID_NET_COLUMN + beanList.size());
            button.setTag(mMyProduct);
            button.setFocusable(true);
            button.setClickable(true);
            button.setOnClickListener(this);
            params.setMargins(5, 0, 0, 0);
            mColumnContainer.addView(button, params);
            
            Button button1 = new Button(this);
            button1.setText(mMyShopCar.getColumnName());
            button1.setTextColor(getResources().getColor(R.color.textcolor_1));
            button1.setMinWidth(100);
            button1.setBackgroundResource(R.color.transparent);
            button1.setId(BASE_ID_NET_COLUMN + beanList.size() + 1);
            button1.setTag(mMyShopCar);
            button1.setFocusable(true);
            button1.setClickable(true);
            button1.setOnClickListener(this);
            params.setMargins(5, 0, 0, 0);
            mColumnContainer.addView(button1, params);
            
            // On the "shopcar" path the pending cart items held by LibAppApplication are sent
            // first, and the return skips the first-column selection. The SDAddToCart completion
            // then clicks mCartBtn to open the cart. If that list is null or empty, no request is
            // sent.
            if ("shopcar".equals(mGoto)) {
                if (getDefaultCustomerInfo()) {
                    displayDefaultInfo();
                }
                mCartBtn = button1;
                addToCart(mDefaultCustomerInfo.getOperatorID(), mDefaultCustomerInfo.getCustomerNumber(), mSelectedCACard, LibAppApplication.getAddCartList());
                return;
            }
        }
        if (beanList.size() > 0) {
            mDefaultUserContainer.setVisibility(View.VISIBLE);
            mRelatedUserContainer.setVisibility(View.GONE);
            mShopContainer.setVisibility(View.GONE);
            // Selects the first server column directly rather than through onClick, then loads its
            // goods only when a default customer with a CA card was found.
            mColumnIndex = 0;
            mCurrentColumnId = beanList.get(0).getColumnId();
            mCurrentColumnFlg = beanList.get(0).getFlg();
            mColumnContainer.getChildAt(0).setBackgroundResource(R.drawable.btn_bg_yellow);
            ((Button)mColumnContainer.getChildAt(0)).setTextColor(getResources().getColor(R.color.textcolor_3));
            if (getDefaultCustomerInfo()) {
                displayDefaultInfo();
                getGoods(mSelectedCACard, mDefaultCustomerInfo.getOperatorID(), mCurrentColumnId, mDefaultCustomerInfo.getCustomerNumber());
            }
        }
    }
    
    private boolean getDefaultCustomerInfo() {
        // Picks the customer flagged "1", else the first one, then that customer's card flagged
        // "1", else the first card. It sets both selected-card fields and returns true only when a
        // card number was found. A customer or card left from an earlier call stays in place when
        // nothing in the new list is flagged.
        boolean result = false;
        ArrayList<SBeanCustomerNumInfo> beanList = DataManager.getInstance().getData(SDGetCustomerInfo.class).getBean();
        for (SBeanCustomerNumInfo bean : beanList) {
            if (bean.getDefaultCustomerFlg().equals("1")) {
                mDefaultCustomerInfo = bean;
                break;
            }
        }
        
        if (mDefaultCustomerInfo == null) {
            if (beanList.size() > 0) {
                mDefaultCustomerInfo = beanList.get(0);
            } else {
                // No customers at all: returns false and leaves the card fields unchanged.
                return result;
            }
        }
        
        ArrayList<SBeanCAInfoItem> caCardLst = mDefaultCustomerInfo.getCACardLst();
        for (SBeanCAInfoItem item : caCardLst) {
            if (item.getDefaultFlg().equals("1")) {
                mDefCACard = item.getCaNumber();
                break;
            }
        }
        if (mDefCACard == null) {
            if (caCardLst.size() > 0) {
                mDefCACard = caCardLst.get(0).getCaNumber();
                mMyColumnSelectedCa = mDefCACard;
                mSelectedCACard = mDefCACard;
                result = true;
            }
        } else {
            mMyColumnSelectedCa = mDefCACard;
            mSelectedCACard = mDefCACard;
            result = true;
        }
        return result;
    }
    
    private void displayDefaultInfo() {
        // Fills the header from mDefaultCustomerInfo, so getDefaultCustomerInfo must have returned
        // true or set it first.
        mTvName.setText(mDefaultCustomerInfo.getCustomerName());
        mTvCustomNum.setText(mDefaultCustomerInfo.getCustomerNumber());
        mTvOperator.setText(mDefaultCustomerInfo.getOperatorName());
        mTvName2.setText(mDefaultCustomerInfo.getCustomerName());
        mTvPhone.setText(mDefaultCustomerInfo.getPhone());
        mTvAddr.setText(mDefaultCustomerInfo.getAddress());
        //CA卡列表
        ArrayList<SBeanCAInfoItem> caCardLst = mDefaultCustomerInfo.getCACardLst();
        // A customer without cards leaves the spinner's previous adapter and list untouched.
        if (caCardLst.size() != 0) {
            if (mStrCAList == null) {
                mStrCAList = new ArrayList<String>();
            }
            mStrCAList.clear();
            for (SBeanCAInfoItem item : caCardLst) {
                if (item.getDefaultFlg().equals("1")) {
                    // Inserting the default card at index 0 makes it the spinner's first entry.
                    mStrCAList.add(0, item.getCaNumber());
                } else {
                    mStrCAList.add(item.getCaNumber());
                }
            }

            ArrayAdapter<String> arr_adapter= new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mStrCAList);
            arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
            mSpCard.setAdapter(arr_adapter);
        }
    }
    
    private void getGoodsFromCart(String operatorID, String customerNumber, String caNumber) {
        //获取购物车商品
        JSONObject vars = new JSONObject();
        try {
            vars.put("operatorID", operatorID);
            vars.put("customerNumber", customerNumber);
            vars.put("caNumber", caNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataManager.getInstance().setData(this, "getGoodsInCart", SDGetGoodsInCart.class, vars);
    }
    
    private void addToCart(String operatorID, String customerNumber,  String caNumber, ArrayList<SBeanGoods> goods) {
        // Sends every item of goods in one "addGoodsToCart" request. An empty count becomes "1",
        // an item that throws while being built is left out, and a null or empty list sends
        // nothing.
        if (goods == null || goods.size() == 0) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            JSONArray array = new JSONArray();
            for (SBeanGoods good : goods) {
                try {
                    JSONObject item = new JSONObject();
                    item.put("operatorID", operatorID);
                    item.put("customerNum", customerNumber);
                    item.put("caNumber", caNumber);
                    item.put("goodsID", good.getGoodsID());
                    item.put("goodsName", good.getGoodsName());
                    item.put("goodsDes", good.getGoodsDes());
                    item.put("goodsImgUrl", good.getGoodsImgUrl());
                    item.put("strategyCode", good.getStrategyCode());
                    item.put("goodsPrice", good.getGoodsPrice());
                    item.put("duration", good.getDuration());
                    if (TextUtils.isEmpty(good.getCount())) {
                        item.put("count", "1");
                    } else {
                        item.put("count", good.getCount());
                    }
                    array.put(item);
                } catch (Exception e) {
                    
                }
            }
            params.put("goods", array);
            DataManager.getInstance().setData(this, "addGoodsToCart", SDAddToCart.class, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void addToCart(String operatorID, String customerNumber, String caNumber, SBeanGoods good) {
        // Single-item form used by the goods list's add button; the count is sent as given, with
        // no default.
        try {
            JSONObject params = new JSONObject();
            JSONArray array = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("operatorID", operatorID);
            item.put("customerNum", customerNumber);
            item.put("caNumber", caNumber);
            item.put("goodsID", good.getGoodsID());
            item.put("goodsName", good.getGoodsName());
            item.put("goodsDes", good.getGoodsDes());
            item.put("goodsImgUrl", good.getGoodsImgUrl());
            item.put("strategyCode", good.getStrategyCode());
            item.put("goodsPrice", good.getGoodsPrice());
            item.put("duration", good.getDuration());
            item.put("count", good.getCount());
            array.put(item);
            params.put("goods", array);
            DataManager.getInstance().setData(this, "addGoodsToCart", SDAddToCart.class, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    private void delFromCart(String operatorID, String customerNumber,  String caNumber, ArrayList<SBeanGoods> goods) {
        // Mirror of the list form of addToCart for "removeGoodsFromCart", with the same count
        // default and item skipping.
        if (goods == null || goods.size() == 0) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            JSONArray array = new JSONArray();
            for (SBeanGoods good : goods) {
                try {
                    JSONObject item = new JSONObject();
                    item.put("operatorID", operatorID);
                    item.put("customerNum", customerNumber);
                    item.put("caNumber", caNumber);
                    item.put("goodsID", good.getGoodsID());
                    item.put("goodsName", good.getGoodsName());
                    item.put("goodsDes", good.getGoodsDes());
                    item.put("goodsImgUrl", good.getGoodsImgUrl());
                    item.put("strategyCode", good.getStrategyCode());
                    item.put("goodsPrice", good.getGoodsPrice());
                    item.put("duration", good.getDuration());
                    if (TextUtils.isEmpty(good.getCount())) {
                        item.put("count", "1");
                    } else {
                        item.put("count", good.getCount());
                    }
                    array.put(item);
                } catch (Exception e) {
                }
            }
            params.put("goods", array);
            DataManager.getInstance().setData(this, "removeGoodsFromCart", SDDelFromCart.class, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void delFromCart(String operatorID, String customerNumber, String caNumber, SBeanGoods good) {
        // Single-item removal used when a row is deleted from the cart; the count is sent as
        // given.
        try {
            JSONObject params = new JSONObject();
            JSONArray array = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("operatorID", operatorID);
            item.put("customerNum", customerNumber);
            item.put("caNumber", caNumber);
            item.put("goodsID", good.getGoodsID());
            item.put("goodsName", good.getGoodsName());
            item.put("goodsDes", good.getGoodsDes());
            item.put("goodsImgUrl", good.getGoodsImgUrl());
            item.put("strategyCode", good.getStrategyCode());
            item.put("goodsPrice", good.getGoodsPrice());
            item.put("duration", good.getDuration());
            item.put("count", good.getCount());
            array.put(item);
            params.put("goods", array);
            DataManager.getInstance().setData(this, "removeGoodsFromCart", SDDelFromCart.class, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getGoods(String caNumber, String operatorID, String columnID, String customerNumber) {
        // Requests the goods of one column for a card and customer; the SDGetGoods completion
        // shows them only while a server column is current.
        JSONObject vars = new JSONObject();
        try {
            vars.put("caNumber", caNumber);
            vars.put("operatorID", operatorID);
            vars.put("columnID", columnID);
            vars.put("customerNumber", customerNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataManager.getInstance().setData(this, "getGoods", SDGetGoods.class, vars);
    }
    
    private void getMyGoods(String operatorID, String customerNumber) {
        // Requests the customer's purchased goods; the completion applies them only while the
        // products tab is current.
        JSONObject vars = new JSONObject();
        try {
            vars.put("operatorID", operatorID);
            vars.put("customerNumber", customerNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataManager.getInstance().setData(this, "getPurchasedGoods", SDGetMyGoods.class, vars);
    }
    
    private void initCustomerList() {
        // Built once and filled from the cached customer list; message 1929 clears it so the next
        // products-tab click rebuilds it from new data.
        if (mMyGoodsCustomerAdp == null) {
            mMyGoodsCustomerAdp = new BusinessCustomerNumAdapter(this, mOnSetDefCAListener);
            mListRelatedUser.setAdapter(mMyGoodsCustomerAdp);
            mMyGoodsCustomerAdp.setData(DataManager.getInstance().getData(SDGetCustomerInfo.class).getBean());
        }
    }
    
    private void initShopCar() {
        // The adapter is kept across visits, but initData reloads its contents each time the cart
        // result arrives. The count shown is the list's row count, and the amount uses the same
        // divide-by-100 formatting as onSelectChange.
        if (mGoodsCarAdp == null) {
            mGoodsCarAdp = new BusinessCarGoodsAdapter(this, mOnCartChange);
        }
        mGoodsCarAdp.initData();
        mListGoods.setAdapter(mGoodsCarAdp);
        mTvCount.setText(String.valueOf(mListGoods.getCount()));
        double amount = mGoodsCarAdp.getAmount();
        mTvAmount.setText("￥" + String.format("%.2f", amount/100) + "元");
    }
    
    private void initGoods() {
        if (mColumnGoodsAdp == null) {
            mColumnGoodsAdp = new BusinessGoodsAdapter(this, mOnClickBuyOrAddListener);
        }
        // The current column's flag is passed with the goods, so mCurrentColumnFlg must be set
        // before the goods result arrives, which onClick and initBusinessColumn do.
        mColumnGoodsAdp.setData(DataManager.getInstance().getData(SDGetGoods.class).getBean(), mCurrentColumnFlg);
        mListGoods.setAdapter(mColumnGoodsAdp);
    }
    
    private void initMyGoods() {
        if (mMyGoodsAdp == null) {
            mMyGoodsAdp = new BusinessMyGoodsAdapter(this);
        }
        mMyGoodsAdp.setData(DataManager.getInstance().getData(SDGetMyGoods.class).getBean());
        // Reapplies the card chosen in the product list, since setData replaces the adapter's
        // rows.
        mMyGoodsAdp.setCaNumber(mMyColumnSelectedCa);
        mListGoods.setAdapter(mMyGoodsAdp);
    }
    
    private void getRenewGoods(String caNumber, String operatorID, String customerNumber) {
        JSONObject vars = new JSONObject();
        try {
            vars.put("caNumber", caNumber);
            vars.put("operatorID", operatorID);
            vars.put("customerNumber", customerNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the other requests this one passes two extra arguments to setData; the result or
        // error cancels the 8 s timeout posted in onClick.
        DataManager.getInstance().setData(this, "renewGoods", SDGetRenewGoods.class, vars, -1, 10 * 1000);
    }

    @Override
    public void onClick(View v) {
        if (mIsSetDefCA) {
            return;
        }
        if (v.getId() == mTvCharge.getId()) {
            //立即充值
            ImmediateChargeDlg dlg = new ImmediateChargeDlg(this, R.style.mydialog, mWidthPixels, mOnImmediateCharge);
            dlg.setData(mDefaultCustomerInfo);
            dlg.show();
        }
        if (v.getId() == mTvHistory.getId()) {
            //充值历史
            if (mDefaultCustomerInfo == null) {
                return;
            }
            ChargeHistoryDlg dlg = new ChargeHistoryDlg(this, R.style.mydialog, mWidthPixels);
            dlg.setData(mDefaultCustomerInfo.getCustomerNumber(), mDefaultCustomerInfo.getOperatorID());
            dlg.setCanceledOnTouchOutside(true);
            dlg.show();
        }
        if (v.getId() == mTvRenew.getId()) {
            //一键续费
            hideProgressBar(false);
            // Message 2 fires after 8 s unless the renew result or error removes it first, and
            // then shows a failure toast and hides the progress bar.
            mHandler.sendEmptyMessageDelayed(2, 8*1000);
            getRenewGoods(mSelectedCACard, mDefaultCustomerInfo.getOperatorID(), mDefaultCustomerInfo.getCustomerNumber());
        }
        if (v.getId() == mTvPay.getId()) {
            //立即支付
            if (mDefaultCustomerInfo == null) {
                return;
            }
            Intent it = new Intent();
            it.setClass(this, ConfirmOrderActivity.class);
            it.putExtra("customerName", mDefaultCustomerInfo.getCustomerName());
            it.putExtra("customerNum", mDefaultCustomerInfo.getCustomerNumber());
            it.putExtra("caCard", mSelectedCACard);
            it.putExtra("operatorID", mDefaultCustomerInfo.getOperatorID());
            // The confirmation screen receives the footer texts as displayed and the selected cart
            // rows through LibAppApplication, so the footer must be current when Pay is tapped.
            it.putExtra("count", mTvCount.getText().toString());
            it.putExtra("amount", mTvAmount.getText().toString());
            
            LibAppApplication.setConfirmList(mGoodsCarAdp.getSelectedList());
            startActivity(it);
        }
        // Tab ids run from BASE_ID_NET_COLUMN to BASE_ID_NET_COLUMN plus the child count minus 1.
        // The last two are product and cart, and every lower id indexes the server column list
        // directly. With five children, 4096 to 4098 are server columns, 4099 is product and 4100
        // is cart.
        if (v.getId() >= BASE_ID_NET_COLUMN && v.getId() < BASE_ID_NET_COLUMN + mColumnContainer.getChildCount()) {
            ArrayList<SBeanBusinessColumnInfo> beanList = DataManager.getInstance().getData(SDBusinessColumnInfo.class).getBean();
            String clickedColumnId;
            if (v.getId() < BASE_ID_NET_COLUMN + mColumnContainer.getChildCount() - 2) {
                clickedColumnId = beanList.get(v.getId() - BASE_ID_NET_COLUMN).getColumnId();
                mCurrentColumnFlg = beanList.get(v.getId() - BASE_ID_NET_COLUMN).getFlg();
            } else if (v.getId() == BASE_ID_NET_COLUMN + mColumnContainer.getChildCount() - 2) {
                clickedColumnId = MyProductId;
            } else {
                clickedColumnId = MyShopCarId;
                mNeedSynGoodTimes = true;
            }
            // Clicking the tab that is already current does nothing, which also stops repeated
            // swipe steps from reloading the same column.
            if (mCurrentColumnId != null && mCurrentColumnId.equals(clickedColumnId)) {
                return;
            }
            
            // Leaving the cart after visiting it pushes quantity changes: the adapter first works
            // out which rows grew and shrank, then their add and remove lists are sent before the
            // new tab loads.
            if (clickedColumnId != MyShopCarId && mNeedSynGoodTimes) {
                mGoodsCarAdp.checkGoodsTimesChange();
                addToCart(mDefaultCustomerInfo.getOperatorID(), mDefaultCustomerInfo.getCustomerNumber(), mSelectedCACard, mGoodsCarAdp.getNeedAddList());
                delFromCart(mDefaultCustomerInfo.getOperatorID(), mDefaultCustomerInfo.getCustomerNumber(), mSelectedCACard, mGoodsCarAdp.getNeedSubList());
                mNeedSynGoodTimes = false;
            }
            mCurrentColumnId = clickedColumnId;
            // The index is taken from the button id, so swipes continue from whichever tab was
            // clicked last.
            mColumnIndex = v.getId() - BASE_ID_NET_COLUMN;
            setColumnViewFocus(v.getId() - BASE_ID_NET_COLUMN);
            if (v.getId() < BASE_ID_NET_COLUMN + mColumnContainer.getChildCount() - 2) {
                mDefaultUserContainer.setVisibility(View.VISIBLE);
                mRelatedUserContainer.setVisibility(View.GONE);
                mShopContainer.setVisibility(View.GONE);
                // Each branch clears the list first so the previous tab's rows are not shown while
                // the new request is pending.
                mListGoods.setAdapter(null);
                if (mDefaultCustomerInfo != null) {
                    getGoods(mSelectedCACard, mDefaultCustomerInfo.getOperatorID(), mCurrentColumnId, mDefaultCustomerInfo.getCustomerNumber());
                }
            } else if (v.getId() == BASE_ID_NET_COLUMN + mColumnContainer.getChildCount() - 2) {
                mDefaultUserContainer.setVisibility(View.GONE);
                mRelatedUserContainer.setVisibility(View.VISIBLE);
                mShopContainer.setVisibility(View.GONE);
                mListGoods.setAdapter(null);
                initCustomerList();
                if (mDefaultCustomerInfo != null) {
                    getMyGoods(mDefaultCustomerInfo.getOperatorID(), mDefaultCustomerInfo.getCustomerNumber());
                }
            } else {
                mDefaultUserContainer.setVisibility(View.VISIBLE);
                mRelatedUserContainer.setVisibility(View.GONE);
                mShopContainer.setVisibility(View.VISIBLE);
                // The footer is reset to zero until the cart result arrives and initShopCar fills
                // it.
                mTvCount.setText("0");
                mTvAmount.setText("￥0.00元");
                mListGoods.setAdapter(null);
                if (mDefaultCustomerInfo != null) {
                    getGoodsFromCart(mDefaultCustomerInfo.getOperatorID(), mDefaultCustomerInfo.getCustomerNumber(), mSelectedCACard);
                }
            }
        }
    }
    
    private void setColumnViewFocus(int index) {
        // Highlights the tab at index and resets every other tab to the plain style.
        for (int i = 0 ; i < mColumnContainer.getChildCount(); i++) {
            if (index == i) {
                mColumnContainer.getChildAt(i).setBackgroundResource(R.drawable.btn_bg_yellow);
                ((Button)mColumnContainer.getChildAt(i)).setTextColor(getResources().getColor(R.color.textcolor_3));
            } else {
                mColumnContainer.getChildAt(i).setBackgroundResource(R.color.transparent);
                ((Button)mColumnContainer.getChildAt(i)).setTextColor(getResources().getColor(R.color.textcolor_1));
            }
        }
    }

    @Override
    public void onDataSaveCompletion(Class<?> cls, Object obj) {
        if (cls.getSimpleName().equals(SDGetCustomerInfo.class.getSimpleName())) {
            // After a default-customer change, picks the new default, refreshes the header and the
            // related-customer list, reloads purchased goods and lifts the click block. Otherwise
            // the result continues start-up as in initData.
            if (mIsSetDefCA) {
                mIsSetDefCA = false;
                if (getDefaultCustomerInfo()) {
                    displayDefaultInfo();
                }
                mListGoods.setAdapter(null);
                mMyGoodsCustomerAdp.setData(DataManager.getInstance().getData(SDGetCustomerInfo.class).getBean());
                mMyGoodsCustomerAdp.notifyDataSetChanged();
                getMyGoods(mDefaultCustomerInfo.getOperatorID(), mDefaultCustomerInfo.getCustomerNumber());
            } else {
                ArrayList<SBeanCustomerNumInfo> beanList = DataManager.getInstance().getData(SDGetCustomerInfo.class).getBean();
                if (beanList == null || beanList.size() == 0) {
                    SanpingToast.show("您未关联账号，请先关联账号");
                    RelateCADlg relateDlg = new RelateCADlg(this, R.style.mydialog, mWidthPixels);
                    relateDlg.setListener(mRelateCustomerListener);
                    relateDlg.show();
                } else {
                    initCustomerInfo();
                }
            }
        }
        if (cls.getSimpleName().equals(SDBusinessColumnInfo.class.getSimpleName())) {
            initBusinessColumn();
        }
        if (cls.getSimpleName().equals(SDGetGoods.class.getSimpleName())) {
            // Goods can arrive after the user has moved to a local tab, for example after a
            // spinner change there, so they are dropped instead of replacing that tab's list.
            if (MyProductId.equals(mCurrentColumnId) || MyShopCarId.equals(mCurrentColumnId)) {
                return;
            }
            initGoods();
        }
        if (cls.getSimpleName().equals(SDGetMyGoods.class.getSimpleName())) {
            if (MyProductId.equals(mCurrentColumnId)) {
                initMyGoods();
            }
        }
        if (cls.getSimpleName().equals(DUniversalDataLoader.class.getSimpleName())) {
            // The default was saved; keeping mIsSetDefCA raised makes the customer-info result
            // below take the refresh branch.
            mIsSetDefCA = true;
            String userName = DataManager.getInstance().getUniversalVars().getUser();
            getCustomerInfo(userName);
        }
        if (cls.getSimpleName().equals(SDCreateOrder4Charge.class.getSimpleName())) {
            SDCreateOrder4Charge SData = DataManager.getInstance().getData(SDCreateOrder4Charge.class);
            String orderID = SData.getOrderID();
            String totalPrice = SData.getTotalPrice();
            String orderDate = SData.getOrderDate();
            String orderStatus = SData.getOrderStatus();
            String orderDes = SData.getOrderDes();
            // A status of "2" opens the payment dialog for the new order; any other status only
            // shows a toast.
            if (orderStatus.equals("2")) {
                //生成订单成功
                AliPaymentDlg dlg = new AliPaymentDlg(this, R.style.mydialog, mWidthPixels);
                dlg.setData(orderID, totalPrice, orderDate, orderStatus, orderDes);
                dlg.setCanceledOnTouchOutside(false);
                dlg.show();
            } else {
                //生成订单失败
                SanpingToast.show("生成充值订单失败");
            }
        }
        if (cls.getSimpleName().equals(SDGetRenewGoods.class.getSimpleName())) {
            // Cancels the renew timeout before showing the renewable goods for confirmation.
            mHandler.removeMessages(2);
            hideProgressBar();
            ArrayList<SBeanGoods> list = DataManager.getInstance().getData(SDGetRenewGoods.class).getBean();
            BuyConfirmDlg dlg = new BuyConfirmDlg(this, R.style.mydialog, mWidthPixels);
            dlg.setData(mDefaultCustomerInfo.getCustomerName(), mDefaultCustomerInfo.getCustomerNumber(), mSelectedCACard, mDefaultCustomerInfo.getOperatorID(), list);
            dlg.show();
        }
        if (cls.getSimpleName().equals(SDAddToCart.class.getSimpleName())) {
            // On the "shopcar" entry path this completion opens the cart tab once instead of
            // showing the success toast; mGoto is cleared first so later adds toast normally.
            if ("shopcar".equals(mGoto)) {
                mGoto = null;
                onClick(mCartBtn);
            } else {
                SanpingToast.show("加入购物车成功");
            }
        }
        if (cls.getSimpleName().equals(SDGetGoodsInCart.class.getSimpleName())) {
            initShopCar();
        }
    }

    @Override
    public void onDataLoaderError(Class<?> cls, String sAction, Integer iObjId, String errorId, String errorDes) {
        if (cls.getSimpleName().equals(SDGetCustomerInfo.class.getSimpleName())) {
            SanpingToast.show("获取关联账号信息失败");
            hideProgressBar();
        }
        if (cls.getSimpleName().equals(DUniversalDataLoader.class.getSimpleName())) {
            mIsSetDefCA = false;
            SanpingToast.show("设置默认的客户编号失败");
        }
        if (cls.getSimpleName().equals(SDCreateOrder4Charge.class.getSimpleName())) {
            SanpingToast.show("生成充值订单失败");
        }
        if (cls.getSimpleName().equals(SDGetRenewGoods.class.getSimpleName())) {
            mHandler.removeMessages(2);
            hideProgressBar();
            SanpingToast.show("一键续费失败");
        }
        if (cls.getSimpleName().equals(SDAddToCart.class.getSimpleName())) {
            SanpingToast.show("加入购物车失败");
        }
        if (cls.getSimpleName().equals(SDGetGoodsInCart.class.getSimpleName())) {
            SanpingToast.show("获取购物车数据失败");
        }
    }

    @Override
    public void onDataLoaderCannel(Class<?> cls, String sAction) {
    }
}
