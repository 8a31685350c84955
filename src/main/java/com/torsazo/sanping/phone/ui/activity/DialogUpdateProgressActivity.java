/*
 * Activity shown as a dialog that downloads the app update through the AppDownloader singleton and
 * shows progress. onCreate registers this screen as the download listener, then starts a download
 * only when one is not already running, using the URL from the cached DUpdateInfo. Progress
 * callbacks scale the byte counts to a 0–1000 bar. When the download finishes, the screen opens
 * the package installer, queues an install notification and closes. onDestroy removes the listener
 * registered in onCreate.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.absclass.AbsBaseActvity;
import com.torsazo.ivideo.datacore.datastructure.DUpdateInfo;
import com.torsazo.ivideo.notification.NotificationType;
import com.torsazo.ivideo.notification.NotifyItem;
import com.torsazo.ivideo.notification.NotifyQueue;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.update.AppDownloader;

import java.io.File;
import java.util.List;

public class DialogUpdateProgressActivity extends AbsBaseActvity implements
        View.OnClickListener, AppDownloader.OnDownloadProgressListener
{
    /**
     * A scale of 1000 lets the bar move in 0.1% steps rather than whole percents.
     */
    private static final int PROGRESS_MAX = 1000;

    private ImageView mClose;

    private Button mCancel;

    private ProgressBar mProgress;

    @Override
    public void handleMessage(Message msg)
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        sendBroadcast(new Intent("torsazo.broadcast.activity.finish"));
        setContentView(R.layout.dialog_update_progress);
        // Touches outside the window do not close it; only the close icon and the cancel button
        // call finishSelf.
        setFinishOnTouchOutside(false);
        mClose = (ImageView) findViewById(R.id.update_progress_dialog_close);
        mClose.setOnClickListener(this);
        mCancel = (Button) findViewById(R.id.btnCancel);
        mCancel.setOnClickListener(this);
        mProgress = (ProgressBar) findViewById(R.id.update_progress);
        mProgress.setMax(PROGRESS_MAX);
        // The listener is registered before the download starts, so the first callbacks reach this
        // screen. The bar stays indeterminate until onStartUpdate or onProgressUpdate arrives.
        AppDownloader.getInstance().registerListener(this);
        mProgress.setIndeterminate(true);
        // The download starts only when getDownloadStatus() returns false; otherwise this screen
        // just follows the running one.
        if (!AppDownloader.getInstance().getDownloadStatus())
        {
            DUpdateInfo tmp = DataManager.getInstance()
                    .getData(DUpdateInfo.class);
            AppDownloader.getInstance().startDownload(tmp.getBean().getAppUrl());
        }
        TextView tv = (TextView) findViewById(R.id.tvAboutUsMsg);
        tv.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_11));
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == mCancel.getId() || v.getId() == mClose.getId())
        {
            finishSelf();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        AppDownloader.getInstance().unRegisterListener();
    }

    @Override
    public void onStartUpdate(int fileSize)
    {
        mProgress.setIndeterminate(false);
    }

    @Override
    public void onProgressUpdate(int downsize, int totalsize)
    {
        mProgress.setIndeterminate(false);
        // Float division keeps fractions: 2,500,000 of 10,000,000 bytes gives 0.25 × 1000 = 250,
        // whereas integer division would give 0 until the file completes.
        int _progress = (int) (((float) downsize / totalsize) * PROGRESS_MAX);
        mProgress.setProgress(_progress);
    }

    @Override
    public void onDownloadFinish(String fileName)
    {

        // An ACTION_VIEW intent with the APK MIME type hands the downloaded file to the system
        // installer.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(fileName)),
                "application/vnd.android.package-archive");
        startActivity(intent);

        // The notification lets the user install later. Its id comes from the launching intent's
        // extra keyed by NotifyItem's simple name, or -1 when that extra is absent.
        NotifyItem item = new NotifyItem();
        item.setType(NotificationType.INSTALL);
        item.setNoticeId(getIntent()
                .getIntExtra(NotifyItem.class.getSimpleName(), -1));
        item.setIcon(R.drawable.ic_update);
        item.setTickerText(getString(R.string.softwareupdate));
        item.setContentTitle(getString(R.string.downloadfinished));
        item.setContentText(getString(R.string.clickinstall));
        item.setExtraData(fileName);
        NotifyQueue.getInstance().addNotify(item);
        sendBroadcast(new Intent("torsazo.broadcast.notify"));

        finish();
        // bring this app's task back to the front
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Checks up to 30 running tasks and moves only the first one whose top activity is in this
        // package; if none matches, nothing is moved.
        List<ActivityManager.RunningTaskInfo> recentList = am.getRunningTasks(30);
        for (ActivityManager.RunningTaskInfo info : recentList)
        {
            if (info.topActivity.getPackageName().equals(getPackageName()))
            {
                am.moveTaskToFront(info.id, 0);
                break;
            }
        }
    }

    @Override
    public void onDownloadError()
    {
    }

    /**
     * Closes this screen and then acts on the update flag. When the cached DUpdateInfo flag is
     * "1", every activity tracked by ActivityTaskManager is closed; otherwise "updateFlag" is
     * cached as true.
     */
    private void finishSelf()
    {
        finish();
        if ("1".equals(DataManager.getInstance()
                .getData(DUpdateInfo.class).getBean().getFlag()))
        {
            ActivityTaskManager.getInstance().closeAllActivity();
        }
        else
        {
            DataManager.getInstance().setCacheData("updateFlag", true);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

}
