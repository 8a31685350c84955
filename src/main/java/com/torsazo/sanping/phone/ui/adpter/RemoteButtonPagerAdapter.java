/*
 * Turns a ViewPager into a set-top-box remote control with three button pages. When the ViewPager
 * creates page 0 (navigation, menu and channel keys), page 1 (digits, star and hash) or page 2
 * (colour keys and a text field), instantiateItem calls initView to find that page's buttons and
 * attach the single listener cls. On a click, cls maps the button id to a RemoteConstants key code
 * and sends it through sendClickCommand as a KeyCommand. The send button instead wraps the field's
 * text in an InputCommand. Each command sent makes the phone vibrate briefly first.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.os.Parcelable;
import android.os.Vibrator;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.stb.AbsCommand;
import com.torsazo.ivideo.stb.RemoteConstants;
import com.torsazo.ivideo.stb.StbManager;
import com.torsazo.ivideo.stb.command.InputCommand;
import com.torsazo.ivideo.stb.command.KeyCommand;
import com.torsazo.sanping.phone.remote.R;

import java.util.ArrayList;

public class RemoteButtonPagerAdapter extends PagerAdapter {

	/**
	 * The caller's list itself is stored, not a copy, so its size is the page count; a change to
	 * it must be followed by notifyDataSetChanged on this adapter.
	 */
	private ArrayList<View> pageViews;

	
	/**
	 * The context is kept only so viberate can reach the vibrator service.
	 */
	public RemoteButtonPagerAdapter(Context context,ArrayList<View> pageViews) {
		this.pageViews = pageViews;
		mContext = context;
	}
	
	/**
	 * Removes the view by looking it up at position rather than using object; both are the same
	 * View because instantiateItem returns the page view as its key.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pageViews.get(position));
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// Runs before the page is attached. A page the ViewPager destroyed and later recreates is
		// bound again, and its button fields are reassigned.
		initView(position);
		((ViewPager) container).addView(pageViews.get(position));
		return pageViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison is enough because each page's key object is its own View.
		return view == (object);
	}

	@Override
	public void startUpdate(View container) {
	}

    @Override
    public int getItemPosition(Object object){
            // The inherited PagerAdapter result is POSITION_UNCHANGED, so notifyDataSetChanged
            // keeps existing pages in place.
            return super.getItemPosition(object);
    }

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// No adapter state is saved, and restoreState ignores whatever it is handed.
		return null;
	}
	
	/**
	 * Binding depends on position alone: positions above 2 get no listeners. Each page layout must
	 * contain every id looked up for it, otherwise findViewById returns null and
	 * setOnClickListener throws.
	 */
	private void initView(int position){
		View view = pageViews.get(position);
		if(position == 0){
			btnUp = (ImageButton)view.findViewById(R.id.remoteBtnUp);
			btnUp.setOnClickListener(cls);
			btnLeft = (ImageButton)view.findViewById(R.id.remoteBtnLeft);
			btnLeft.setOnClickListener(cls);
			btnRight = (ImageButton)view.findViewById(R.id.remoteBtnRight);
			btnRight.setOnClickListener(cls);
			btnDown = (ImageButton)view.findViewById(R.id.remoteBtnDown);
			btnDown.setOnClickListener(cls);
			btnEnter = (ImageButton)view.findViewById(R.id.remoteBtnOK);
			btnEnter.setOnClickListener(cls);
			
			btnHome = (ImageButton)view.findViewById(R.id.remoteBtnHome);
			btnHome.setOnClickListener(cls);
			btnBack = (ImageButton)view.findViewById(R.id.remoteBtnBack);
			btnBack.setOnClickListener(cls);
			btnMenu = (ImageButton)view.findViewById(R.id.remoteBtnMenu);
			btnMenu.setOnClickListener(cls);
			btnExit = (ImageButton)view.findViewById(R.id.remoteBtnExit);
			btnExit.setOnClickListener(cls);
			
			btnChannelUp = (ImageButton)view.findViewById(R.id.remoteBtnChUp);
			btnChannelUp.setOnClickListener(cls);
			btnChannelDown = (ImageButton)view.findViewById(R.id.remoteBtnChDown);
			btnChannelDown.setOnClickListener(cls);
			
		}else if(position == 1){
			// Page 1 holds the digit pad; all of its buttons share cls, and cls tells them apart
			// only by view id.
			globalNum1 = (ImageButton)view.findViewById(R.id.remoteBtn_1);
			globalNum1.setOnClickListener(cls);
			globalNum2 = (ImageButton)view.findViewById(R.id.remoteBtn_2);
			globalNum2.setOnClickListener(cls);
			globalNum3 = (ImageButton)view.findViewById(R.id.remoteBtn_3);
			globalNum3.setOnClickListener(cls);
			globalNum4 = (ImageButton)view.findViewById(R.id.remoteBtn_4);
			globalNum4.setOnClickListener(cls);
			globalNum5 = (ImageButton)view.findViewById(R.id.remoteBtn_5);
			globalNum5.setOnClickListener(cls);
			globalNum6 = (ImageButton)view.findViewById(R.id.remoteBtn_6);
			globalNum6.setOnClickListener(cls);
			globalNum7 = (ImageButton)view.findViewById(R.id.remoteBtn_7);
			globalNum7.setOnClickListener(cls);
			globalNum8 = (ImageButton)view.findViewById(R.id.remoteBtn_8);
			globalNum8.setOnClickListener(cls);
			globalNum9 = (ImageButton)view.findViewById(R.id.remoteBtn_9);
			globalNum9.setOnClickListener(cls);
			globalNum0 = (ImageButton)view.findViewById(R.id.remoteBtn_0);
			globalNum0.setOnClickListener(cls);
			
			globalNumStar = (ImageButton)view.findViewById(R.id.remoteBtn_star);
			globalNumStar.setOnClickListener(cls);
			globalNumHash = (ImageButton)view.findViewById(R.id.remoteBtn_hash);
			globalNumHash.setOnClickListener(cls);
		}else if(position == 2){
			// Page 2's colour keys are plain Buttons, not ImageButtons, so the casts differ here.
			btnRed = (Button)view.findViewById(R.id.remoteBtnRed);
			btnRed.setOnClickListener(cls);
			btnGreen = (Button)view.findViewById(R.id.remoteBtnGreen);
			btnGreen.setOnClickListener(cls);
			btnYellow = (Button)view.findViewById(R.id.remoteBtnYellow);
			btnYellow.setOnClickListener(cls);
			btnBlue = (Button)view.findViewById(R.id.remoteBtnBlue);
			btnBlue.setOnClickListener(cls);
			
			// The editor gets no listener; cls reads it only when the send button is clicked.
			remoteEditor = (EditText)view.findViewById(R.id.remoteEditor);
			btnSend = (ImageButton)view.findViewById(R.id.remoteBtnSend);
			btnSend.setOnClickListener(cls);
		}
	}
		
	private View.OnClickListener cls = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// -1 marks "no key". An id that matches no branch leaves it unchanged, and
			// sendClickCommand then sends nothing and does not vibrate.
			int key = -1;
			if(v.getId() == R.id.remoteBtnUp){
				key = RemoteConstants.ROC_IRKEY_UP;
			}else if(v.getId() == R.id.remoteBtnDown){
				key = RemoteConstants.ROC_IRKEY_DOWN;
			}else if(v.getId() == R.id.remoteBtnLeft){
				key = RemoteConstants.ROC_IRKEY_LEFT;
			}else if(v.getId() == R.id.remoteBtnRight){
				key = RemoteConstants.ROC_IRKEY_RIGHT;
			}else if(v.getId() == R.id.remoteBtnOK){
				key = RemoteConstants.ROC_IRKEY_ENTER;
			}else if(v.getId() == R.id.remoteBtnMenu){
				key = RemoteConstants.ROC_IRKEY_MENU;
			}else if(v.getId() == R.id.remoteBtnHome){
				key = RemoteConstants.ROC_IRKEY_HOME;
			}else if(v.getId() == R.id.remoteBtnBack){
				key = RemoteConstants.ROC_IRKEY_BACK;
			}else if(v.getId() == R.id.remoteBtnExit){
				// Exit sends the literal code 27 instead of a RemoteConstants entry.
				key = 27;
			}else if(v.getId() == R.id.remoteBtnChUp){
				key = RemoteConstants.ROC_IRKEY_CH_UP;
			}else if(v.getId() == R.id.remoteBtnChDown){
				key = RemoteConstants.ROC_IRKEY_CH_DOWN;
			}else if(v.getId() == R.id.remoteBtn_1){
				key = RemoteConstants.ROC_IRKEY_NUM_1;
			}else if(v.getId() == R.id.remoteBtn_2){
				key = RemoteConstants.ROC_IRKEY_NUM_2;
			}else if(v.getId() == R.id.remoteBtn_3){
				key = RemoteConstants.ROC_IRKEY_NUM_3;
			}else if(v.getId() == R.id.remoteBtn_4){
				key = RemoteConstants.ROC_IRKEY_NUM_4;
			}else if(v.getId() == R.id.remoteBtn_5){
				key = RemoteConstants.ROC_IRKEY_NUM_5;
			}else if(v.getId() == R.id.remoteBtn_6){
				key = RemoteConstants.ROC_IRKEY_NUM_6;
			}else if(v.getId() == R.id.remoteBtn_7){
				key = RemoteConstants.ROC_IRKEY_NUM_7;
			}else if(v.getId() == R.id.remoteBtn_8){
				key = RemoteConstants.ROC_IRKEY_NUM_8;
			}else if(v.getId() == R.id.remoteBtn_9){
				key = RemoteConstants.ROC_IRKEY_NUM_9;
			}else if(v.getId() == R.id.remoteBtn_0){
				key = RemoteConstants.ROC_IRKEY_NUM_0;
			}else if(v.getId() == R.id.remoteBtn_star){
				key = RemoteConstants.ROC_IRKEY_NUM_STAR;
			}else if(v.getId() == R.id.remoteBtn_hash){
				key = RemoteConstants.ROC_IRKEY_NUM_HASH;
			}else if(v.getId() == R.id.remoteBtnRed){
				key = RemoteConstants.ROC_IRKEY_RED;
			}else if(v.getId() == R.id.remoteBtnGreen){
				key = RemoteConstants.ROC_IRKEY_GREEN;
			}else if(v.getId() == R.id.remoteBtnYellow){
				key = RemoteConstants.ROC_IRKEY_YELLOW;
			}else if(v.getId() == R.id.remoteBtnBlue){
				key = RemoteConstants.ROC_IRKEY_BLUE;
			}else if(v.getId() == R.id.remoteBtnSend){
				// When the text is empty nothing is sent and the phone does not vibrate.
				if(StringUtil.isEmpty(remoteEditor.getText().toString()))
					return;
				viberate();
				// The text is encoded with the platform default charset. It is read before the
				// field is cleared, so clearing it on the next line leaves the command's bytes
				// untouched.
				AbsCommand cmd = new InputCommand(remoteEditor.getText().toString().getBytes());
				remoteEditor.setText("");
				StbManager.getInstance().input(cmd);
				// Returning here keeps text input off the key path below.
				return;
			}
			sendClickCommand(key);
		}
		
	};
	
	/**
	 * Only non-negative codes are sent. Vibration comes before the command, so the user feels
	 * feedback even if keyTouch is slow.
	 */
	protected void sendClickCommand(int key){
		if(key >= 0){
			viberate();
			AbsCommand cmd = new KeyCommand(key);
			StbManager.getInstance().keyTouch(cmd);
		}
	}
	
	protected void viberate(){
		// A pattern of {1, 50} waits 1 ms and then vibrates for 50 ms. A repeat index of -1 plays
		// the pattern once.
		Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);  
		long [] pattern = {1, 50};   
		vibrator.vibrate(pattern,-1);
	}
	
	private Context mContext;
	
	/**
	 * These fields hold the buttons from the most recent binding. The listener works from view
	 * ids, so it does not read them.
	 */
	private ImageButton btnUp,btnDown,btnLeft,btnRight,btnEnter;
	private ImageButton btnExit,btnMenu,btnHome,btnBack;
	
	private ImageButton globalNum1,globalNum2,globalNum3,globalNum4,globalNum5,globalNum6,globalNum7,globalNum8,globalNum9,globalNum0;
	private ImageButton globalNumStar,globalNumHash;
	
	private Button btnRed,btnGreen,btnYellow,btnBlue;
	
	private  ImageButton btnChannelUp,btnChannelDown;
	
	private EditText remoteEditor;
	private ImageButton btnSend;
	
}
