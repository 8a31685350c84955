/*
 * Shows short or long toasts centred on screen with an alert icon placed before the message text.
 * postShow hops to the main looper so callers on any thread can use it, then hands off to
 * show(String). The other methods build and show the toast directly on the calling thread.
 */
package com.torsazo.ivideo.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.R;

/**
 * 自定义居中toast
 */
public class SanpingToast {

	/**
	 * 在主线程中显示toast
	 *
	 * @param msg
	 */
    public static void postShow(final String msg) {
        // Any exception while posting is swallowed, so a failed post shows nothing and reports
        // nothing.
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    SanpingToast.show(msg);
                }
            });

        } catch (Exception e) {
        }
    }

	public static void show(String msg) {
		// Uses the application instance as context, so the caller passes no context.
		Toast toast = Toast.makeText(LibAppApplication.getInstance(), msg,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL, 0, 0);

		// Treats the default toast view as a LinearLayout; inserting at child 0 puts the icon
		// ahead of the message.
		LinearLayout toastView = (LinearLayout) toast.getView();
		ImageView imageCodeProject = new ImageView(LibAppApplication.getInstance());
		imageCodeProject.setImageResource(R.drawable.alert_dialog_icon);
		toastView.addView(imageCodeProject, 0);
		toast.show();
	}

	public static void showLong(String msg) {
		Toast toast = Toast.makeText(LibAppApplication.getInstance(), msg,
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL, 0, 0);

		LinearLayout toastView = (LinearLayout) toast.getView();
		ImageView imageCodeProject = new ImageView(LibAppApplication.getInstance());
		imageCodeProject.setImageResource(R.drawable.alert_dialog_icon);
		toastView.addView(imageCodeProject, 0);
		toast.show();
	}

	public static void show(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL, 0, 0);
		LinearLayout toastView = (LinearLayout) toast.getView();
		// The icon is still built from the application instance; only the toast itself uses the
		// given context.
		ImageView imageCodeProject = new ImageView(LibAppApplication.getInstance());
		imageCodeProject.setImageResource(R.drawable.alert_dialog_icon);
		toastView.addView(imageCodeProject, 0);
		toast.show();
	}

	public static void showLong(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL, 0, 0);

		LinearLayout toastView = (LinearLayout) toast.getView();
		ImageView imageCodeProject = new ImageView(LibAppApplication.getInstance());
		imageCodeProject.setImageResource(R.drawable.alert_dialog_icon);
		toastView.addView(imageCodeProject, 0);
		toast.show();
	}

}
