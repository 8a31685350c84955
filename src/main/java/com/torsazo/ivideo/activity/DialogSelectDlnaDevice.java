/*
 * A dialog lists DLNA MediaRenderer devices in a grid, and a tap asks the chosen device to play
 * the current PlayDTO URL. The dialog binds the Cling AndroidUpnpServiceImpl. On connection it
 * clears the shared DataManager.listDevices, registers BrowseRegistryListener, feeds in devices
 * already known, starts a search and creates the Controller used for playback. Each registry event
 * posts a resync to mHandler that rebuilds listDevices from the registry's MediaRenderer devices,
 * then sends MSG_UPDATE to refresh the adapter. onStop removes the listener and unbinds, and
 * onStart binds again when no binding is held.
 */
package com.torsazo.ivideo.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torsazo.ivideo.R;
import com.torsazo.ivideo.adapter.DlnaDeviceAdapter;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;

import java.util.Collection;
import java.util.Iterator;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.demo.android.browser.DeviceDisplay;
import org.fourthline.cling.demo.android.browser.dmc.Controller;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.UDADeviceType;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;

public class DialogSelectDlnaDevice extends Dialog implements View.OnClickListener {

	private Context mContext;
	
	private GridView mGridView;
	private DlnaDeviceAdapter mDlnaAdapter;
	private Controller mController; 
	/**
	 * Holds the result of bindService, so unbinding happens only after a bind that succeeded and
	 * onStart does not bind a second time.
	 */
	private boolean mBound;
	
	public DialogSelectDlnaDevice(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	public DialogSelectDlnaDevice(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener, int width) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dlg_dlna_devices);
		findViewById(R.id.btnCancel).setOnClickListener(this);
		mGridView = (GridView) findViewById(R.id.gridViewDevices);
		// The adapter is created once, on the first onCreate, and set on the grid then.
		if (mDlnaAdapter == null) {
			mDlnaAdapter = new DlnaDeviceAdapter(mContext);
			mGridView.setAdapter(mDlnaAdapter);
		}
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps do nothing until the service connection has created mController, and a
				// position past the end of the shared list is ignored.
				if(mController != null && DataManager.listDevices.size() > position) {
					Device d = DataManager.listDevices.get(position).getDevice();
					String playUrl = PlayDTO.getInstance().getPlayUrl();
					// A null device or a missing play URL also skips the play call.
					if(d != null && playUrl != null) {
						mController.play(d, playUrl);
						
						PlayDTO.getInstance().getType();
					}
					
				}
			}
		});
		
		// onStart binds again only when this bind failed or after onStop has unbound.
		mBound = mContext.bindService(
	            new Intent(mContext, AndroidUpnpServiceImpl.class),
	            serviceConnection,
	            Context.BIND_AUTO_CREATE
	        );
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			dismiss();
			break;
			
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!mBound) {
			mBound = mContext.bindService(
					new Intent(mContext, AndroidUpnpServiceImpl.class),
					serviceConnection,
					Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	protected void onStop() {
		// The listener is removed before unbinding, while the registry is still reachable, and
		// upnpService is then nulled so pending resyncs stop at their null check.
		if (upnpService != null) {
			upnpService.getRegistry().removeListener(registryListener);
		}
		if (mBound) {
			mContext.unbindService(serviceConnection);
			mBound = false;
		}
		upnpService = null;
		super.onStop();
	}

	/**
	 * Parses "h:m:s" into milliseconds: "01:02:03" gives 3600 + 120 + 3 = 3723 seconds, returned
	 * as 3723000. Any failure, such as a null string, fewer than three fields or a non-number,
	 * returns 0.
	 */
	private int getLivePosition(String time){
		try {
			String[] strs = time.split(":");
			int myposition=Integer.parseInt(strs[0])*3600+Integer.parseInt(strs[1])*60+Integer.parseInt(strs[2]);
			return myposition*1000;
		} catch (Exception e) {
		}
		return 0;
	}
	private AndroidUpnpService upnpService;
    /**
     * Only devices of this UPnP type are copied into the list during a resync.
     */
    private DeviceType dmrDeviceType = new UDADeviceType("MediaRenderer");
    private BrowseRegistryListener registryListener = new BrowseRegistryListener();
    
    protected class BrowseRegistryListener extends DefaultRegistryListener {
        @Override
        public void remoteDeviceDiscoveryStarted(Registry registry, RemoteDevice device) {
            deviceAdded(device);
        }

        @Override
        public void remoteDeviceDiscoveryFailed(Registry registry, RemoteDevice device, Exception ex) {
        	deviceRemoved(device);
        }

        @Override
        public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
            deviceAdded(device);
        }

        @Override
        public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
            deviceRemoved(device);
        }

        @Override
        public void localDeviceAdded(Registry registry, LocalDevice device) {
            deviceAdded(device);
        }

        @Override
        public void localDeviceRemoved(Registry registry, LocalDevice device) {
            deviceRemoved(device);
        }

		/**
		 * The body is posted to mHandler, so it executes on the thread that constructed the
		 * dialog, as does the adapter refresh.
		 */
		public void deviceAdded(final Device device) {
			// The device passed in is used only for the log line; the list is rebuilt from the
			// registry's MediaRenderer devices.
			mHandler.post(new Runnable() {
                public void run() {
						if (upnpService == null) return;
						Log.e("------device type-----", device.getType().getType());
						Collection<Device> dvC = upnpService.getRegistry().getDevices(dmrDeviceType);
						Iterator<Device> it = dvC.iterator();
						while(it.hasNext()) {
							DeviceDisplay d = new DeviceDisplay(it.next());
							// indexOf depends on DeviceDisplay equality: a device already listed
							// is replaced at its old index so grid positions stay the same, and a
							// new device is appended.
							int position = DataManager.listDevices.indexOf(d);
	                        if (position >= 0) {
	                        	DataManager.listDevices.remove(d);
	                            DataManager.listDevices.add(position, d);
	
	                            
	                        } else {
	                        	DataManager.listDevices.add(d);
	                        }
						}
						mHandler.sendEmptyMessage(MSG_UPDATE);
                }
            });
        }

        /**
         * Takes the given device out of the list, then performs the same resync as deviceAdded.
         */
        public void deviceRemoved(final Device device) {
        	mHandler.post(new Runnable() {
                public void run() {
                	// The removal comes before the null check, so it still takes effect after the
                	// service is gone. A device that is still in the registry as a renderer is
                	// added back by the loop below.
                	DataManager.listDevices.remove(new DeviceDisplay(device));
                	if (upnpService == null) return;
                	Collection<Device> dvC = upnpService.getRegistry().getDevices(dmrDeviceType);
					Iterator<Device> it = dvC.iterator();
					while(it.hasNext()) {
						DeviceDisplay d = new DeviceDisplay(it.next());
						int position = DataManager.listDevices.indexOf(d);
                        if (position >= 0) {
                        	DataManager.listDevices.remove(d);
                            DataManager.listDevices.add(position, d);
                        } else {
                        	DataManager.listDevices.add(d);
                        }
					}
                	mHandler.sendEmptyMessage(MSG_UPDATE);
                }
            });
        }
    }
    
    private static final int MSG_UPDATE = 1;
    
    @SuppressLint("HandlerLeak")
	private Handler mHandler =new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_UPDATE:

				if (mDlnaAdapter != null)
					mDlnaAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
		
	};
    
    private ServiceConnection serviceConnection = new ServiceConnection() {
    	
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder returned by AndroidUpnpServiceImpl is used directly as the
            // AndroidUpnpService.
            upnpService = (AndroidUpnpService) service;

            // Clear the list
            DataManager.listDevices.clear();
            
            // Get ready for future device advertisements
            upnpService.getRegistry().addListener(registryListener);
            
            // Now add all devices to the list we already know about
            for (Device device : upnpService.getRegistry().getDevices()) {
                // Goes through the same posted resync as registry events, one resync per known
                // device.
                registryListener.deviceAdded(device);
            }

            // Search asynchronously for all devices, they will respond soon
            upnpService.getControlPoint().search();
            // The controller is built on the same control point, after the search has started, and
            // taps do nothing before this line runs.
            mController = new Controller(upnpService.getControlPoint());
        }

        public void onServiceDisconnected(ComponentName className) {
            // Only the reference is dropped here, and listDevices keeps its entries.
            upnpService = null;
        }
    };
}
