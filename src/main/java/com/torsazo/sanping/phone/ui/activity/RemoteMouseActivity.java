/*
 * Turns touches on a panel and, optionally, gravity-sensor readings into commands sent through
 * StbManager to the matched set-top box address and port. Touch coordinates are scaled to a
 * 0–10000 range of the panel size. Down and up events always pass, while other events are thinned
 * by checkSampleRate. With the flags as set, only single-pointer events are sent. Two text views
 * act as a gravity on/off switch that registers or unregisters a sensor listener, and that
 * listener sends at most one reading per 75 ms gap. The switch state lives in a static flag, so
 * onResume can re-register the listener that onPause removed.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.stb.AbsCommand;
import com.torsazo.ivideo.stb.RemoteConstants;
import com.torsazo.ivideo.stb.StbManager;
import com.torsazo.ivideo.stb.command.MultipointCommand;
import com.torsazo.ivideo.stb.command.SensorCommand;
import com.torsazo.ivideo.stb.command.SinglepointCommand;
import com.torsazo.ivideo.stb.dto.MultipointDTO;
import com.torsazo.ivideo.stb.dto.SensorGravityDTO;
import com.torsazo.ivideo.stb.dto.SinglepointDTO;
import com.torsazo.sanping.phone.remote.R;

/**
 * 描述：遥控器-鼠标
 * 
 *
 */
public class RemoteMouseActivity extends RemoteBaseActivity implements
		View.OnClickListener {

	/**
	 * Key codes sent by the three buttons below are RemoteConstants key codes passed unchanged to
	 * sendClickCommand.
	 */
	private static final String TAG = "RemoteMouseActivity";
	private LinearLayout mMousePannel;
	/**
	 * The three buttons are held in static fields, so every instance of this activity shares them.
	 */
	private static Button mBtnReturn, mBtnMenu, mBtnHome;
	private TextView mOn, mOff;

	AbsCommand command;
	/**
	 * Time of the last gravity send in milliseconds; it is static, so the throttle spans activity
	 * instances.
	 */
	private static long gravityLastSentTime = 0;
	/**
	 * Minimum gap between gravity sends: after a send at 1000 ms, the next reading is sent only if
	 * it arrives at 1076 ms or later, since the difference must exceed 75.
	 */
	private static long GRAVITY_INTIVAL = 75;
	private SensorManager sensorMgr;
	private float x, y, z;
	/**
	 * Records whether gravity was switched on; onResume reads it to re-register the listener, and
	 * being static it outlives this instance.
	 */
	private static boolean isGravityStarted = false;
	/**
	 * 手势使用普通模式，不使用多点模式
	 */
	private static boolean geustureSingleTouch = true;
	/**
	 * Multi-pointer events are sent only while this is set; it starts false and nothing here
	 * changes it.
	 */
	private static boolean geustureMutiTouch = false;
	/**
	 * Move-event sampling settings read by checkSampleRate: sampling off or a sampleRateInt of 0
	 * lets every event through; otherwise the gap is measured against sampleRateOffset.
	 */
	private static boolean sampleRate = true;
	private static int sampleRateInt = 20;
	private static int sampleRateOffset = 0;
	/**
	 * Time of the last event let through by checkSampleRate, shared across instances.
	 */
	private static long lastEventTime = System.currentTimeMillis();

	private SensorEventListener sensorListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {
			// With no matched box address (null or empty), readings are dropped before anything is
			// stored or sent.
			if (matchedSTBIP == null || matchedSTBIP.length() == 0) {
				Log.i("gravity", "stb not match.");
				return;
			}
			float[] values = event.values;
			x = values[0];
			y = values[1];
			z = values[2];
			// Only gravity readings are sent, though x, y and z above are overwritten by any
			// sensor type that reaches this listener.
			if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
				if (System.currentTimeMillis() - gravityLastSentTime > GRAVITY_INTIVAL) {
					Log.i("gravity", "type= " + event.sensor.getType() + "time="
							+ System.currentTimeMillis() + ",X=" + x + ",Y=" + y
							+ ",Z=" + z);
					SensorGravityDTO sensorGravityDTO = new SensorGravityDTO(x,
							y, z, event.timestamp, 0);
					AbsCommand command = new SensorCommand(sensorGravityDTO);
					StbManager.getInstance().sendToTarget(command,
							matchedSTBIP, matchedSTBPort);
					// The throttle clock is reset only after a send, so skipped readings do not
					// push the next send further back.
					gravityLastSentTime = System.currentTimeMillis();
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_mouse);
		currentMode = "mouse";
		mContext = this;

		initMenu();
		setRemoteTitle((String) getText(R.string.remote_menu_touch));

		mMousePannel = (LinearLayout) findViewById(R.id.mouse_panel);
		mBtnReturn = (Button) findViewById(R.id.mouse_btn_back);
		mBtnMenu = (Button) findViewById(R.id.mouse_btn_menu);
		mBtnHome = (Button) findViewById(R.id.mouse_btn_home);

		mMousePannel.setLongClickable(true);
		// Panel touches go to onTouchEvent, which returns false, so the panel's own touch handling
		// (long click enabled above) still runs.
		mMousePannel.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return RemoteMouseActivity.this.onTouchEvent(event);
			}
		});

		mOn = (TextView) findViewById(R.id.grativy_on);
		mOff = (TextView) findViewById(R.id.grativy_off);
		// The off label starts highlighted whatever isGravityStarted holds from an earlier
		// instance.
		mOff.setBackgroundDrawable(SkinManager.getManager()
				.getImageDrawable(R.drawable.commen_classification_bg_androin));
		mOff.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_7));

		mOn.setOnClickListener(this);
		mOff.setOnClickListener(this);

		mBtnReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendClickCommand(RemoteConstants.ROC_IRKEY_BACK);

			}
		});

		mBtnMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendClickCommand(RemoteConstants.ROC_IRKEY_MENU);

			}
		});

		mBtnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendClickCommand(RemoteConstants.ROC_IRKEY_HOME);

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		currentMode = "mouse";
		// Restores the listener removed in onPause when gravity was left on.
		if (isGravityStarted) {
			startGravity();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregisters on every pause so no readings are sent while the activity is hidden.
		stopGravity();
	}

	@Override
	public void handleMessage(Message msg) {
	}

	@Override
	public void onClick(View v) {
		// Highlights the tapped label, clears the other, vibrates, then starts or stops the sensor
		// and records the choice.
		if (v.getId() == mOn.getId()) {
			mOn.setBackgroundDrawable(SkinManager
					.getManager()
					.getImageDrawable(R.drawable.commen_classification_bg_androin));
			mOn.setTextColor(SkinManager.getManager()
					.getColor(R.color.textcolor_7));

			mOff.setBackgroundDrawable(null);
			mOff.setTextColor(SkinManager.getManager()
					.getColor(R.color.textcolor_2));
			viberate();
			startGravity();
			isGravityStarted = true;

		} else if (v.getId() == mOff.getId()) {
			mOff.setBackgroundDrawable(SkinManager
					.getManager()
					.getImageDrawable(R.drawable.commen_classification_bg_androin));
			mOff.setTextColor(SkinManager.getManager()
					.getColor(R.color.textcolor_7));

			mOn.setBackgroundDrawable(null);
			mOn.setTextColor(SkinManager.getManager()
					.getColor(R.color.textcolor_2));
			viberate();
			stopGravity();
			isGravityStarted = false;

		}

	}

	private int eventCount = 0;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Down and up always pass, so the box sees each gesture's start and end; other actions
		// pass only when checkSampleRate allows.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_UP
				|| checkSampleRate()) {
			// One pointer is sent as a single point only while geustureSingleTouch is set.
			// Example: x 540 on a 1080-wide panel gives 5000.
			if (event.getPointerCount() == 1) {
				if (geustureSingleTouch) {
					// Height scales the same way as width: y 480 on a 1920-high panel gives 2500.
					SinglepointDTO singlepointDTO;

					// 坐标按面板尺寸归一化到 0~10000
					singlepointDTO = new SinglepointDTO(1, event.getX()
							* 10000 / mMousePannel.getWidth(), event.getY()
							* 10000 / mMousePannel.getHeight(),
							event.getDownTime(), event.getEventTime(),
							event.getAction());
					command = new SinglepointCommand(singlepointDTO);
					Log.d(TAG, "SinglepointCommand send ");
					StbManager.getInstance().sendToTarget(command,
							matchedSTBIP, matchedSTBPort);

				}
			} else if (event.getPointerCount() > 1 && geustureMutiTouch) {
				// Each pointer is scaled like the single-point case and tagged with its index i,
				// then the DTO is rebuilt with action, pointer count, times and the filled array.
				MultipointDTO multipointDTO = new MultipointDTO();
				MultipointDTO.Position[] positions = new MultipointDTO.Position[event.getPointerCount()];
				for (int i = 0; i < positions.length; i++) {
					MultipointDTO.Position position = multipointDTO.new Position(event.getX(i)
							* 10000 / mMousePannel.getWidth(), event.getY(i)
							* 10000 / mMousePannel.getHeight(), i);
					positions[i] = position;
				}
				multipointDTO = new MultipointDTO(event.getAction(),
						event.getPointerCount(), event.getDownTime(),
						event.getEventTime(), positions);
				command = new MultipointCommand(multipointDTO);
				StbManager.getInstance().sendToTarget(command, matchedSTBIP,
						matchedSTBPort);
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				eventCount = 0;
			} else {
				eventCount++;
			}

		}
		// Always false, so this method never reports a touch as consumed.
		return false;
	}

	/**
	 * Decides whether an event outside down and up is sent. With sampleRateOffset at 0, an event
	 * passes only once the clock has moved past lastEventTime: two events in the same millisecond
	 * send the first and drop the second.
	 */
	private boolean checkSampleRate() {
		if (!sampleRate) {
			return true;
		} else if (sampleRateInt == 0) {
			return true;
		} else {
			long now = System.currentTimeMillis();
			if (now > lastEventTime + sampleRateOffset) {
				lastEventTime = System.currentTimeMillis();
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Fetches the sensor manager and registers the listener for the default gravity sensor at game
	 * rate; sensorMgr is kept so stopGravity can unregister later.
	 */
	protected void startGravity() {
		int type = 1;
		if (type == 1 && sensorListener != null) {
			sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
			Sensor mSensor = sensorMgr
					.getDefaultSensor(Sensor.TYPE_GRAVITY);
			sensorMgr.registerListener(sensorListener, mSensor,
					SensorManager.SENSOR_DELAY_GAME);
		} else {
			if (sensorMgr != null) {
				stopGravity();
			}
		}
	}

	/**
	 * Makes no call until startGravity has set sensorMgr, so a pause before gravity was ever
	 * switched on does nothing.
	 */
	protected void stopGravity() {
		if (sensorMgr != null && sensorListener != null) {
			sensorMgr.unregisterListener(sensorListener);
		}
	}

}
