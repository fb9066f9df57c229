/*
 * Downloads an APK into Constants.RootDir, under the file name from the intent, and then opens the
 * system installer on it. A background thread does the download and writes the file. It posts each
 * progress value, the install step or the failure toast back through runOnUiThread, because views
 * and activity starts belong on the UI thread. The activity finishes itself after the installer
 * starts or after a failure.
 */
package com.tencent.tmgp.burstyx.zero;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.tencent.tmgp.burstyx.zero.constant.Constants;
import com.tencent.tmgp.burstyx.zero.util.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包，完成后打开安装界面
 */
public class DownapkActivity extends Activity
{
    /**
     * Touched only inside runOnUiThread callbacks, never from the download thread.
     */
    private ProgressBar mProgress;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.softupdate_progress);
        mProgress = (ProgressBar)findViewById(R.id.update_progress);
        // Both extras are read on the main thread before the download thread starts.
        final String downFileName = getIntent().getStringExtra("downFileName");
        final String downloadUrl = getIntent().getStringExtra("downloadUrl");
        // The network work runs off the main thread, where Android rejects network calls.
        new Thread(new Runnable()
        {
            public void run()
            {
                downloadApk(downloadUrl, new File(Constants.RootDir, downFileName));
            }
        }).start();
    }
    
    private void downloadApk(String downloadUrl, final File apkFile)
    {
        try
        {
            HttpURLConnection conn = (HttpURLConnection)new URL(downloadUrl).openConnection();
            conn.connect();
            // getContentLength gives -1 when the server sends no length; progress then stays at 0
            // for the whole download.
            int length = conn.getContentLength();
            InputStream is = conn.getInputStream();
            OutputStream fos = new FileOutputStream(apkFile);
            byte[] buf = new byte[1024];
            int count = 0;
            int numread;
            while ((numread = is.read(buf)) > 0)
            {
                fos.write(buf, 0, numread);
                count += numread;
                // Float division, so partial progress is not truncated to 0: 512000 of 1024000
                // bytes gives 50.
                final int progress = length > 0 ? (int)(((float)count / length) * 100) : 0;
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        mProgress.setProgress(progress);
                    }
                });
            }
            fos.close();
            is.close();
            // Posted only after the file is closed, so the installer opens the complete file.
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    installApk(apkFile);
                }
            });
        }
        catch (Exception e)
        {
            // Any failure, from the connection, the read or the file write, ends in the toast and
            // closes the activity.
            e.printStackTrace();
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    CommonUtil.ToastShow(DownapkActivity.this, "下载失败，请检查网络！");
                    finish();
                }
            });
        }
    }
    
    private void installApk(File apkFile)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
