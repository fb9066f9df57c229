/*
 * Decides at startup whether to send the user to a newer app package or to bring the local
 * resource files up to date with the server. checkUpdate first downloads and parses a remote
 * version XML and compares its "version" with a fixed local code. If that is newer, it hands the
 * XML's url and name to the activity. Otherwise updateFiles compares remote and local resource
 * version numbers, diffs a gzipped remote manifest of name,value pairs against the local manifest,
 * deletes dropped files and downloads changed ones. Status text and progress are posted to the
 * handler that checkUpdate stores, and checkUpdate runs under a static lock.
 */
package com.tencent.tmgp.burstyx.zero.update;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.tmgp.burstyx.zero.AppEntry;
import com.tencent.tmgp.burstyx.zero.StatisticHelper;
import com.tencent.tmgp.burstyx.zero.constant.Constants;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateManager
{
    
    private static final String LOG_TAG = "UpdateManager";
    /**
     * These addresses are static and are reassigned by every constructor call, so all instances
     * share one set of server locations.
     */
    private static String DOWNLOAD_APP_VERSION_URL = "http://hres.gamecdn.example/phoenix//guu/version.xml";
    public static String DOWNLOAD_RESOURCE_URL = "http://hres.gamecdn.example/phoenix//guu/assets/";
    /**
     * Built once at class load from the resource URL; the constructor rebuilds it so it follows
     * any change to that base.
     */
    private static String DOWNLOAD_FILE_VERSION_URL = DOWNLOAD_RESOURCE_URL + "file_version.txt";
    
    /**
     * Local manifest inside Constants.ResDir, holding one "name,value" line per resource as
     * written by writeFileInfo.
     */
    public static String RESOURCE_FILE = "files_info.txt";
    public static String VERSION_FILE = "file_version.txt";
    public static String SERVER_FILE = "port.txt";
    
    /**
     * 保存解析的XML信息
     */
    HashMap<String, String> mHashMap;
    
    private String mSavePath;
    
    /**
     * 下载进度提示文字
     */
    private String downFileName;
    
    /**
     * 下载资源大小
     */
    private int downFileSize;
    
    /**
     * 上下文
     */
    private AppEntry mContext;
    
    /**
     * Local resource version read at the start of updateFiles; a value of 0 or less decides that a
     * broken local manifest does not force a restart.
     */
    private int file_version;
    /**
     * Stored by checkUpdate and used by updateFiles and copyRemoteAsset, so checkUpdate must run
     * before any download posts a status message.
     */
    private Handler main_handler;
    /**
     * Holds the parsed local manifest, and its map is edited in place while the update runs.
     */
    FileInfo local;
    
    public UpdateManager(AppEntry context)
    {
        // Resetting the shared static URLs here means that creating an instance discards any value
        // assigned to them elsewhere.
        this.mContext = context;
        DOWNLOAD_APP_VERSION_URL = "http://hres.gamecdn.example/phoenix//guu/version.xml";
        DOWNLOAD_RESOURCE_URL = "http://hres.gamecdn.example/phoenix//guu/assets/";
        DOWNLOAD_FILE_VERSION_URL = DOWNLOAD_RESOURCE_URL + "file_version.txt";
    }
    
    /**
     * Check is new verison for download.
     * 
     * @param handler
     * @return : return true is need to download a new verison package.
     */
    public boolean checkUpdate(Handler handler)
    {
        // The lock is static, so update checks from different instances or threads run one at a
        // time and do not overwrite the shared handler or the resource files at once.
        synchronized (LOCK_UPDATE)
        {
            main_handler = handler;
            
            // isUpdate fills mHashMap, and the url and name below are read from that parsed XML.
            if (isUpdate())
            {
                mContext.setURLAndName(mHashMap.get("url"), mHashMap.get("name"));
                
                return true;
            }
            else
            {
                // Resources are synced only when no newer app package exists. A new package skips
                // the file sync entirely.
                updateFiles();
            }
            return false;
        }
    }
    
    private static final Object LOCK_UPDATE = new Object();
    
    /**
     * Check the local resource version, if the remote new version
     */
    private void updateFiles()
    {
        Log.d(LOG_TAG, "Update files start");
        
        try
        {
            file_version = FileInfo.getFileVersion(Constants.ResDir + VERSION_FILE);
            Log.d(LOG_TAG, "version file " + Constants.ResDir + VERSION_FILE);
            Log.d(LOG_TAG, "mount sd " + Environment.getExternalStorageState());
            
            //读取远程版本信息
            int remote_fileversion = FileInfo.getFileVersion(URLHelper.getInputStreamFromUrl(DOWNLOAD_FILE_VERSION_URL));
            
            // When the remote version is not newer, the sync is skipped, but progress is still
            // forced to 100 below so the UI can finish.
            if (remote_fileversion > file_version)
            {
                Message tempMsg = main_handler.obtainMessage(AppEntry.UPDATE_STATUS, 1, 1, "获取更新文件...");
                main_handler.sendMessage(tempMsg);
                
                //读取本地文件清单
                local = new FileInfo();
                String file_info = Constants.ResDir + RESOURCE_FILE;
                
                try
                {
                    // A missing or unreadable manifest lands in the catch. With file_version > 0,
                    // the app restarts, because local data that claims a version but cannot be
                    // read counts as corrupt. With 0, the sync goes on with whatever local holds.
                    InputStream myOutput = new FileInputStream(file_info);
                    BufferedReader input = new BufferedReader(new InputStreamReader(myOutput, "UTF-8"));
                    local.readFile(input);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    //如果本地数据有问题需要重新启动
                    if (file_version > 0)
                    {
                        // Schedules AppEntry to relaunch 100 ms later through AlarmManager, then
                        // kills the process so it starts fresh.
                        Intent mStartActivity = new Intent(mContext.getApplicationContext(), AppEntry.class);
                        int mPendingIntentId = 123456;
                        PendingIntent mPendingIntent =
                            PendingIntent.getActivity(mContext.getApplicationContext(),
                                mPendingIntentId,
                                mStartActivity,
                                PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager mgr = (AlarmManager)mContext.getApplicationContext()
                            .getSystemService(Context.ALARM_SERVICE);
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                        System.exit(0);
                    }
                }
                
                Log.d(LOG_TAG, "local Data size " + local.getData().size());
                Map<String, String> localData = local.getData();
                
                // 获取远程文件
                Map<String, String> remote =
                    ParseService.parseFileInfo(CompressHelper.unGzipFile(URLHelper.getInputStreamFromUrl(DOWNLOAD_RESOURCE_URL
                        + "files_info.gz")));
                
                // Sets how many manifest entries make one percent of progress. For example, 250
                // entries give 2, so progress rises every second entry. Fewer than 100 entries
                // give 0, so it rises on every entry, capped at 100.
                int per_stat = remote.size() / 100;
                int i = 0;
                
                int diff = 0;
                
                // 计算增量
                for (String key : remote.keySet())
                {
                    String value_remote = remote.get(key);
                    String value_local = localData.get(key);
                    if (null == value_local || false == value_local.equals(value_remote))
                    {
                        ++diff;
                    }
                }
                
                //删除本本地不需要的文件
                List<String> delList = new ArrayList<String>();
                // Local files are deleted only when the remote manifest has entries, so an empty
                // remote list does not wipe every local file.
                if (remote.keySet().size() > 0)
                {
                    for (String key : localData.keySet())
                    {
                        String value_remote = remote.get(key);
                        if (null == value_remote)
                        {
                            // 需要删除该本地文件
                            delList.add(key);
                        }
                    }
                }
                
                // Keys are gathered first and removed afterwards, so localData is not changed
                // while its key set is being iterated.
                for (String key : delList)
                {

                    localData.remove(key);
                }
                
                // An IOException from delAsset aborts the rest of the update through the outer
                // catch.
                for (String key : delList)
                {
                    delAsset(key);
                }
                
                main_handler.sendEmptyMessage(AppEntry.UPDATE_START);
                
                //更新文件
                boolean upDateSuc = true;
                if (diff > 0)
                {
                    // The download-start statistic is sent only once, guarded by a marker file
                    // that is written right after.
                    if (!StatisticHelper.hasDFile())
                    {
                        StatisticHelper.sendDownloadRes();
                        StatisticHelper.writeDFile();
                    }
                    
                    int diff_i = 0;
                    
                    for (String key : remote.keySet())
                    {
                        String value_remote = remote.get(key);
                        String value_local = localData.get(key);
                        Log.d(LOG_TAG, "files: - " + key + "," + value_local);
                        // The same test as the counting pass: a key missing locally or with a
                        // different value is downloaded.
                        if (null == value_local || false == value_local.equals(value_remote))
                        {
                            ++diff_i;
                            
                            Log.d(LOG_TAG, "add files : " + key);
                            
                            downFileName = "更新文件: " + diff_i + "/" + diff + " ... ";
                            Message mainThreadMsg =
                                main_handler.obtainMessage(AppEntry.UPDATE_STATUS, 1, 1, downFileName);
                            main_handler.sendMessage(mainThreadMsg);
                            
                            boolean copOK = copyRemoteAsset(key);
                            
                            // Once any download fails, upDateSuc stays false for the rest of the
                            // loop.
                            if (upDateSuc && false == copOK)
                            {
                                upDateSuc = false;
                            }
                            
                            // 下载失败的文件保留旧的记录，下次再下载
                            if (copOK)
                            {
                                localData.put(key, value_remote);
                                // 重新写入数据
                                writeFileInfo(localData);
                            }
                        }
                        
                        ++i;
                        if ((i >= per_stat))
                        {
                            i = 0;
                            ++AppEntry.progress;
                            if (AppEntry.progress > 100)
                            {
                                AppEntry.progress = 100;
                            }
                            
                            main_handler.sendEmptyMessage(AppEntry.UPDATE);
                        }
                    }
                }
                
                if (false == StatisticHelper.hasEFile())
                {
                    StatisticHelper.sendDownloadResSuccess();
                    StatisticHelper.writeEFile();
                }
                //全部文件更新成功才写远程版本文件到本地
                if (upDateSuc)
                {
                    FileInfo.writeFileVersion(Constants.ResDir + VERSION_FILE, remote_fileversion);
                }
            }
            
            //补全进度条
            AppEntry.progress = 100;
            // Whatever path was taken, the progress is filled to 100 before the final UPDATE
            // message.
            main_handler.sendEmptyMessage(AppEntry.UPDATE);
        }
        catch (Exception e)
        {
            // Any failure (network, parsing, deletion) is only logged. If it happens before the
            // version write, the local version stays old and the sync runs again next time.
            e.printStackTrace();
            Log.d(LOG_TAG, "Update exception: " + e.getMessage());
        }
        
        Log.d(LOG_TAG, "Update files end ");
        
    }
    
    /**
     * Resolves a resource name against the resource directory.
     * 
     * @param name
     * @return the file, or null if the name points outside the resource directory
     * @throws IOException
     */
    private static File resolveResFile(String name)
        throws IOException
    {
        // A trailing separator is added so a sibling directory sharing the prefix, such as "res2"
        // next to "res", fails the check.
        String basePath = new File(Constants.ResDir).getCanonicalPath();
        if (!basePath.endsWith(File.separator))
        {
            basePath += File.separator;
        }
        File file = new File(Constants.ResDir + name);
        // Canonical paths resolve "..". A name like "../x" lands outside the base and gives null.
        if (!file.getCanonicalPath().startsWith(basePath))
        {
            return null;
        }
        return file;
    }
    
    private void delAsset(String infileName)
        throws IOException
    {
        // Names that resolve outside the resource directory are ignored rather than deleted.
        File file = resolveResFile(infileName);
        if (null == file)
        {
            Log.d(LOG_TAG, "Skip invalid file name: " + infileName);
            return;
        }
        if (file.exists())
        {
            file.delete();
        }
    }
    
    private boolean copyRemoteAsset(String outFileName)
    {
        try
        {
            File file = resolveResFile(outFileName);
            if (null == file)
            {
                Log.d(LOG_TAG, "Skip invalid file name: " + outFileName);
                return false;
            }
            // Only spaces are escaped, e.g. "a b.png" becomes "a%20b.png"; other characters are
            // sent as they are.
            String downUrl = DOWNLOAD_RESOURCE_URL + outFileName.replace(" ", "%20");
            // This call also sets downFileSize, which the percentage below relies on.
            InputStream myInput = getDownSizeInputStreamFromUrl(downUrl);
            
            // 创建目录
            if (!file.getParentFile().exists())
            {
                file.getParentFile().mkdirs();
            }
            OutputStream myOutput = new FileOutputStream(file);
            
            byte[] buffer = new byte[1024];
            int length;
            int countLength = 0;
            int progress = 0;
            Log.d(LOG_TAG, "Update file: " + outFileName);
     
            // using buffer for speed
            BufferedInputStream bis = new BufferedInputStream(myInput);
            
            // read returns -1 at end of stream, which ends the loop.
            while ((length = bis.read(buffer, 0, buffer.length)) > 0)
            {
                countLength += length;
                // Percentage of the current file. For example, 512 of 2048 bytes gives 25. If the
                // server gives no length, downFileSize is -1 and the value is negative.
                progress = (int)(((float)countLength / downFileSize) * 100);
                myOutput.write(buffer, 0, length);
                // 更新进度条
                Message mainThreadMsg =
                    main_handler.obtainMessage(AppEntry.UPDATE_STATUS, 1, 1, downFileName + progress + "%");
                main_handler.sendMessage(mainThreadMsg);
            }
            
            // Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();
            
        }
        catch (Exception e)
        {
            Log.d(LOG_TAG, "Update file error: " + e.getMessage());
            // Any exception reports failure, so updateFiles keeps the old manifest entry for this
            // file.
            return false;
        }
        
        return true;
    }
    
    /**
     * 写文件清单到本地
     * 
     * @param data
     */
    private void writeFileInfo(Map<String, String> data)
    {
        try
        {
            String fileName = Constants.ResDir + RESOURCE_FILE;
            
            // Overwrites the whole manifest each time, one "key,value" line per entry in map
            // iteration order.
            OutputStream myOutput = new FileOutputStream(fileName);
            PrintWriter writer = new PrintWriter(myOutput);
            
            for (String key : data.keySet())
            {
                writer.println(key + "," + data.get(key));
            }
            
            writer.flush();
            writer.close();
            myOutput.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    private boolean isUpdate()
    {

        // The local version code is a fixed constant, not the installed package's version.
        int versionCode = getVersionCode(mContext);
        long startTime = System.currentTimeMillis();
        
        try
        {
            // The XML is saved under ResDir/tmp first and then parsed from that file. A download
            // or parse failure is only logged.
            downloadRemoteAsset("version.xml", DOWNLOAD_APP_VERSION_URL);
            FileInputStream inStream = new FileInputStream(Constants.ResDir + "tmp/version.xml");
            mHashMap = ParseService.parseXml(inStream);
            inStream.close();
            
        }
        catch (Exception e)
        {
            Log.d(LOG_TAG, "Get Xml URL: " + DOWNLOAD_APP_VERSION_URL);
            e.printStackTrace();
        }
        
        Log.d(LOG_TAG, "Get Xml download: " + ((System.currentTimeMillis() - startTime) / 1000) + "s");
        
        // mHashMap stays null if no XML was parsed on any earlier call, and then no update is
        // reported.
        if (null != mHashMap)
        {
            String versionS = mHashMap.get("version");
            int serviceCode = 0;
            
            if (null != versionS)
            {
                // A non-numeric version throws NumberFormatException, which is not caught here and
                // leaves checkUpdate.
                serviceCode = Integer.valueOf(versionS);
            }
            
            if (serviceCode > versionCode)
            {
                return true;
            }
            
        }
        return false;
    }
    
    private void downloadRemoteAsset(String outFileName, String url)
        throws IOException
    {
        
        InputStream myInput = getDownSizeInputStreamFromUrl(url);
        // The file always lands in the tmp subfolder of the resource directory, whose parents are
        // created if missing.
        String fileName = Constants.ResDir + "tmp/" + outFileName;
        
        File file = new File(fileName);
        if (!file.getParentFile().exists())
        {
            file.getParentFile().mkdirs();
        }
        OutputStream myOutput = new FileOutputStream(fileName);
        
        byte[] buffer = new byte[1024];
        int length;
        Log.d(LOG_TAG, "Get file: " + outFileName);
        
        // make sure using buffer for speed
        BufferedInputStream bis = new BufferedInputStream(myInput);
        while ((length = bis.read(buffer, 0, buffer.length)) > 0)
        {
            myOutput.write(buffer, 0, length);
        }
        
        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }
    
    /**
     * 打开连接并记录下载资源大小
     * 
     * @param urlStr
     * @return
     * @throws IOException
     */
    private InputStream getDownSizeInputStreamFromUrl(String urlStr)
        throws IOException
    {
        
        URL url = new URL(urlStr);
        HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
        // Connecting and each read give up after 30 seconds and throw, which callers treat as a
        // failed download.
        urlConn.setConnectTimeout(30000);
        urlConn.setReadTimeout(30000);
        urlConn.connect();
        // This is -1 when the server sends no length. It is stored in a shared field, so it
        // describes only the most recent connection.
        downFileSize = urlConn.getContentLength();
        InputStream inputStream = urlConn.getInputStream();
        return inputStream;
    }
    
    private int getVersionCode(Context context)
    {
        return 3002039;
    }
}
