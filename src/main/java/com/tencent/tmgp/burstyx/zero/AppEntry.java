/*
 * Starts the game. onCreate picks a writable storage root, sets up statistics, login, pay and
 * push, and shows an update progress layout. A background task then unpacks the bundled assets.zip
 * when there is no local XML file, or when the local version file reads below 10017, and asks
 * UpdateManager whether a new package is needed. If none is needed, the UPDATE_FINISH message runs
 * startFlash, which loads the AIR activity wrapper class, starts a Platform message channel, waits
 * on its lock and calls the wrapper's onCreate. Most Activity callbacks run the superclass first
 * and then forward the same call to the wrapper by reflection, usually returning the wrapper's
 * answer. Login and payment results go back to the client through Platform.sendDataToClient.
 */
package com.tencent.tmgp.burstyx.zero;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarovex.guusdk.api.login.LoginPlugin;
import com.drarovex.guusdk.api.pay.PayPlugin;
import com.drarovex.guusdk.inter.login.ILoginCallback;
import com.drarovex.guusdk.inter.pay.IPayCallback;
import com.drarovex.guusdk.vo.OrderResult;
import com.tencent.tmgp.burstyx.zero.constant.Constants;
import com.tencent.tmgp.burstyx.zero.update.CompressHelper;
import com.tencent.tmgp.burstyx.zero.update.FileInfo;
import com.tencent.tmgp.burstyx.zero.update.StorageHelper;
import com.tencent.tmgp.burstyx.zero.update.UpdateManager;
import com.tencent.tmgp.burstyx.zero.util.CommonUtil;
import com.tencent.tmgp.burstyx.zero.vo.CustomDialog;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.List;

/**
 * Implements the pay and login callback interfaces, so the plugins deliver their results to this
 * activity. Those results reach the client only after startFlash has created the Platform.
 */
public class AppEntry extends Activity implements IPayCallback, ILoginCallback
{

    /**
     * Message codes for the handler built in onCreate. UPDATE sets the progress bar from the
     * static progress field, UPDATE_FINISH runs startFlash, UPDATE_STATUS shows msg.obj as text,
     * UPDATE_START clears the text, and UPDATE_ERROR shows an unpack-error dialog that ends the
     * process.
     */
    public static final int UPDATE = 1;
    public static final int UPDATE_FINISH = 2;
    public static final int UPDATE_STATUS = 3;
    public static final int UPDATE_START = 4;
    public static final int UPDATE_ERROR = 5;

    /**
     * Last order result delivered to payback. It is static, so it outlives this activity instance,
     * and each payment overwrites it.
     */
    static public OrderResult orderResult;

    /**
     * Assigned only in startFlash after the update check. Until then payback, login and auto_login
     * skip reporting because of their null checks.
     */
    private Platform platform;

    /**
     * Class loader over the shared runtime package. Only loadSharedRuntimeDex sets it, and only
     * when the wrapper class was not already loaded.
     */
    private static DexClassLoader sDloader;
    /**
     * Wrapper class that every forwarding method searches with getMethod. While it is null,
     * getMethod throws NullPointerException, which each caller's catch swallows, so the superclass
     * result stands.
     */
    private static Class sAndroidActivityWrapperClass;
    private static Object sAndroidActivityWrapper = null;
    /**
     * Set to true once the wrapper class is found. It is static, so it persists for the process,
     * and startFlash uses it to skip the installed-package check. While it is false, InvokeMethod
     * returns null without calling anything.
     */
    private static boolean sRuntimeClassesLoaded = false;
    /**
     * Package name of the shared runtime. The install check, the external-storage check, the
     * package context and the market fallback URI all use it.
     */
    private static String RUNTIME_PACKAGE_ID = "com.adobe.air";

    /**
     * Passed to the wrapper's onCreate as the third string argument.
     */
    private String ExtraArgs = "-nodebug";
    /**
     * Set by checkFiles when the XML file already exists on storage. The background task then
     * compares versions instead of always unpacking.
     */
    private boolean localFile = false;
    /**
     * Stream over the bundled assets.zip, opened in onCreate. It stays null when opening fails,
     * and in that case no branch unpacks anything.
     */
    private InputStream zipInput = null;
    /**
     * Byte length of the asset taken from its file descriptor; it is passed to
     * CompressHelper.unZip together with the stream.
     */
    private long zipFileSize = 0;
    private Handler handler;

    View myView;
    /**
     * Static value that the handler copies into the progress bar on each UPDATE message. This
     * class never assigns it after initialization.
     */
    public static int progress = 0;
    /**
     * Volatile because the background task and the UI thread both use it. It is set true before
     * the check starts and cleared only when no update is needed.
     */
    volatile boolean isChecking = false;

    private ProgressBar uProgress;
    private TextView uText;

    /**
     * Filled by setURLAndName and copied into the DownapkActivity extras when an update is needed.
     * If the setter was never called, the extras carry null.
     */
    String downFileName;

    String downloadUrl;

    /**
     * Landscape size of the display: initwidth always holds the longer side and initheight the
     * shorter. Example: a 1080 by 1920 display gives initwidth 1920 and initheight 1080.
     */
    int initheight;
    int initwidth;

    UpdateManager manager;

    /**
     * Set to 1 when onCreate finds no activation marker file. It is never reset in this class.
     */
    public static int isFirstInstall = 0;

    // 游戏目录（相对存储根目录），每次启动都从这里拼接，同一进程再次启动不会重复加根目录
    private static final String GAME_ROOT_DIR = Constants.RootDir, GAME_RES_DIR = Constants.ResDir,
            GAME_XML_PATH = Constants.XmlPath;

    /**
     * Created in startFlash to disable the keyguard. onDestroy re-enables it only when it was
     * created.
     */
    private KeyguardManager.KeyguardLock keyguardLock;

    /**
     * Chooses the storage root for the Constants paths. It uses primary external storage when that
     * is mounted and the game root exists or can be made, and otherwise the first StorageHelper
     * volume whose fileSystem is not UNKNOWN. Paths are built from the static GAME_* bases, not
     * from the current Constants values, so the root is added only once. If no volume qualifies,
     * Constants keep their previous values.
     */
    private void checkFiles()
    {
        boolean rootDirExist = false;
        String sdStatus;
        sdStatus = Environment.getExternalStorageState();

        // An unmounted card counts the same as a missing directory, so the search moves on to the
        // other volumes.
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED))
        {
            rootDirExist = false;
        }
        else
        {
            File myTmpFile = new File(Environment.getExternalStorageDirectory() + GAME_ROOT_DIR);
            if (myTmpFile.exists())
            {
                rootDirExist = true;
            }
            else
            {
                // mkdirs reports failure only through its return value, so the exists check that
                // follows decides whether the root is usable.
                myTmpFile.mkdirs();
                if (myTmpFile.exists())
                {
                    rootDirExist = true;
                }
            }
        }
        CommonUtil.log(" sd directory " + Environment.getExternalStorageDirectory());

        if (!rootDirExist)
        {
            List<StorageHelper.StorageVolume> svs = StorageHelper.getStorages(false);
            for (StorageHelper.StorageVolume sv : svs)
            {
                CommonUtil.log(" mnt directory  " + sv);
                // Volumes whose file system could not be read are skipped, and the loop stops at
                // the first usable one.
                if (!"UNKNOWN".equals(sv.fileSystem))
                {
                    Constants.RootDir = sv.file + GAME_ROOT_DIR;
                    Constants.ResDir = sv.file + GAME_RES_DIR;
                    Constants.XmlPath = sv.file + GAME_XML_PATH;
                    break;
                }
            }
        }
        else
        {
            Constants.RootDir = Environment.getExternalStorageDirectory() + GAME_ROOT_DIR;
            Constants.ResDir = Environment.getExternalStorageDirectory() + GAME_RES_DIR;
            Constants.XmlPath = Environment.getExternalStorageDirectory() + GAME_XML_PATH;
        }

        // ResDir is created on whichever root was chosen, including an unchanged earlier value
        // when no volume matched.
        File file = new File(Constants.ResDir);
        if (!file.exists())
        {
            file.mkdirs();
        }
        CommonUtil.log(" root directory  " + file);
        File xmlFile = new File(Constants.XmlPath);
        // An existing XML file marks an earlier install, which changes how the background task in
        // onCreate treats the bundled zip.
        if (xmlFile.exists())
        {
            localFile = true;
        }
    }

    /**
     * Calls a wrapper method on the wrapper instance. It returns null without calling when the
     * classes are not loaded, and prints the trace and returns null on any reflection failure.
     * Callers that cast the result to Boolean and unbox it then throw NullPointerException inside
     * their own try, so their superclass result is kept.
     */
    private Object InvokeMethod(Method method, Object[] args)
    {
        Object ret = null;
        if (!sRuntimeClassesLoaded)
        {
            return ret;
        }

        try
        {
            // A null args array takes the no-argument invoke; onStart relies on this, and every
            // other caller passes an array, even an empty one.
            if (args != null)
            {
                ret = method.invoke(sAndroidActivityWrapper, args);
            }
            else
            {
                ret = method.invoke(sAndroidActivityWrapper);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Looks for the wrapper class on this app's own class loader, meaning a runtime bundled in the
     * APK. Returns true only when that lookup succeeds. On failure it leaves sRuntimeClassesLoaded
     * unchanged, so a value set by an earlier shared-runtime load survives.
     */
    private boolean loadCaptiveRuntimeClasses()
    {
        CommonUtil.log("loadCaptiveRuntimeClasses");

        boolean rc = false;
        try
        {
            sAndroidActivityWrapperClass = Class.forName("com.adobe.air.AndroidActivityWrapper");
            rc = true;
        }
        catch (Exception e)
        {
            return rc;
        }
        if (sAndroidActivityWrapperClass != null)
        {
            sRuntimeClassesLoaded = true;
        }

        return rc;
    }

    /**
     * Builds the wrapper instance through its static CreateAndroidActivityWrapper factory.
     * startFlash passes true for a bundled runtime, which selects the (Activity, Boolean)
     * overload, and false for the shared runtime, which selects the (Activity) overload. Failures
     * only print a trace and leave sAndroidActivityWrapper as it was.
     */
    private void createActivityWrapper(boolean runtimeClassesLoaded)
    {
        CommonUtil.log("createActivityWrapper");
        if (runtimeClassesLoaded)
        {
            try
            {
                Boolean bool = Boolean.valueOf(runtimeClassesLoaded);
                // Boolean.class, not Boolean.TYPE, because the factory is looked up with a boxed
                // parameter; the wrong one would make getMethod throw NoSuchMethodException.
                Class[] argTypes = { Activity.class, Boolean.class };
                Method method = sAndroidActivityWrapperClass.getMethod("CreateAndroidActivityWrapper", argTypes);
                Object[] args = { this, bool };
                sAndroidActivityWrapper = method.invoke(null, args);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        else
            try
            {
                Class[] argTypes = { Activity.class };
                Method method = sAndroidActivityWrapperClass.getMethod("CreateAndroidActivityWrapper", argTypes);
                Object[] args = { this };
                sAndroidActivityWrapper = method.invoke(null, args);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
    }

    /**
     * Presence is judged only by whether getPackageInfo throws NameNotFoundException; the GET_GIDS
     * flag only adds group ids to a result that is then ignored.
     */
    private boolean isRuntimeInstalled()
    {
        CommonUtil.log("isRuntimeInstalled");

        PackageManager pkgMgr = getPackageManager();
        boolean runtimeFound = false;
        try
        {
            pkgMgr.getPackageInfo(RUNTIME_PACKAGE_ID, PackageManager.GET_GIDS);
            runtimeFound = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            runtimeFound = false;
        }
        return runtimeFound;
    }

    private boolean isRuntimeOnExternalStorage()
    {
        CommonUtil.log("isRuntimeOnExternalStorage");

        PackageManager pkgMgr = getPackageManager();
        boolean onExtStorage = false;
        try
        {
            // GET_UNINSTALLED_PACKAGES lets the lookup return a package whose files are not
            // available right now, such as one on an unmounted card, so the storage flag can still
            // be read.
            ApplicationInfo appInfo =
                    pkgMgr.getApplicationInfo(RUNTIME_PACKAGE_ID, PackageManager.GET_UNINSTALLED_PACKAGES);
            // True only when the FLAG_EXTERNAL_STORAGE bit is set, meaning the runtime was
            // installed to external storage.
            onExtStorage = ((appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            onExtStorage = false;
        }
        return onExtStorage;
    }

    /**
     * Parses the URI into an Intent, replaces its action and starts it in a new task. A missing
     * handler or a malformed URI is silently ignored, so the user sees nothing happen.
     */
    private void BroadcastIntent(String strAction, String strUri)
    {
        CommonUtil.log("BroadcastIntent");
        try
        {
            Intent intent = Intent.parseUri(strUri, 0);
            startActivity(intent.setAction(strAction).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        catch (ActivityNotFoundException e)
        {

        }
        catch (URISyntaxException e)
        {

        }
    }

    /**
     * Reads the airDownloadURL entry from this activity's manifest meta-data. When that entry is
     * absent it falls back to a market details URI for the runtime package, then opens the result
     * with ACTION_VIEW. Any exception is ignored.
     */
    private void launchMarketPlaceForAIR()
    {
        CommonUtil.log("launchMarketPlaceForAIR");

        try
        {
            PackageManager pm = getPackageManager();
            ActivityInfo ai =
                    pm.getActivityInfo(this.getComponentName(),
                            PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            String strDownloadUri = null;
            if (metaData != null)
            {
                strDownloadUri = (String) metaData.get("airDownloadURL");
            }
            if (strDownloadUri == null)
            {

                strDownloadUri = "market://details?id=" + RUNTIME_PACKAGE_ID;
            }

            BroadcastIntent("android.intent.action.VIEW", strDownloadUri);
        }
        catch (Exception e)
        {

        }
    }

    // Load the shared runtime dex
    private void loadSharedRuntimeDex()
    {
        CommonUtil.log("loadSharedRuntimeDex");
        try
        {
            // Check if the captive runtime class files have been loaded.
            // If not, and if the shared runtime has been installed successfully, then load the shared runtime.
            if (!sRuntimeClassesLoaded)
            {
                // CONTEXT_INCLUDE_CODE gives this context the runtime package's own class loader,
                // and CONTEXT_IGNORE_SECURITY allows that even though the two packages are signed
                // differently.
                Context _context = createPackageContext(RUNTIME_PACKAGE_ID,
                        Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                // A DexClassLoader asks its parent first. The parent here is the runtime package's
                // loader, so loadClass resolves the wrapper class from the installed runtime.
                sDloader =
                        new DexClassLoader(RUNTIME_PACKAGE_ID, this.getFilesDir().getAbsolutePath(), null,
                                _context.getClassLoader());
                sAndroidActivityWrapperClass = sDloader.loadClass("com.adobe.air.AndroidActivityWrapper");
            }
            if (sAndroidActivityWrapperClass != null)
            {
                sRuntimeClassesLoaded = true;
            }
        }
        catch (Exception e)
        {
            // Any failure, including a missing package, ends in the not-installed dialog, and
            // every button on that dialog exits the process.
            CommonUtil.log("loadSharedRuntimeDex error:" + e.getMessage());
            showRuntimeNotInstalledDialog();
        }
    }

    /**
     * Ends the process at once by killing its own pid, with no activity teardown.
     */
    private static void KillSelf()
    {
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    /**
     * Every way out of this dialog ends the process with System.exit(0): the install button, which
     * first opens the runtime download page, the exit button, and cancelling with back or a tap
     * outside.
     */
    private void showDialog(String strTitle, String strMsg, String strInstallLabel, String strExitLabel)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(strTitle);
        builder.setMessage(strMsg);
        builder.setPositiveButton(strInstallLabel, (dialog, which) -> {
            launchMarketPlaceForAIR();
            System.exit(0);
        });
        builder.setNegativeButton(strExitLabel, (dialog, which) -> System.exit(0));
        builder.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            public void onCancel(DialogInterface dialog)
            {
                System.exit(0);
            }
        });
        builder.show();

    }

    /**
     * Used when the shared runtime cannot be loaded or is not installed at all.
     */
    private void showRuntimeNotInstalledDialog()
    {

        String strTitle = "Adobe? AIR?";
        String strMsg = "This application requires Adobe AIR." + "To continue, install Adobe AIR on this device";
        String labelYes = "Install";
        String labelNo = "Exit";

        showDialog(strTitle, strMsg, labelYes, labelNo);
    }

    /**
     * Used when the runtime is installed but lives on external storage, which may not be mounted.
     */
    private void showRuntimeOnExternalStorageDialog()
    {

        String strTitle = "Adobe? AIR?";
        String strMsg =
                "This application requires Adobe AIR."
                        + "To continue, either install Adobe AIR on this device or exit this application"
                        + " and mount the SD card containing Adobe AIR before re-launching.";
        String labelInstall = "Install";
        String labelExit = "Exit";

        showDialog(strTitle, strMsg, labelInstall, labelExit);
    }

    public void surfaceDestroyed()
    {
    }

    /**
     * The wrapper receives the event with false as its boolean argument, and its answer is
     * ignored. The returned value always comes from the superclass.
     */
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        CommonUtil.log("dispatchKeyEvent");
        try
        {
            Class[] argTypes =
                    { KeyEvent.class,
                            Boolean.TYPE };
            Method method = sAndroidActivityWrapperClass.getMethod("dispatchKeyEvent", argTypes);
            Object[] args = { event, false };
            InvokeMethod(method, args);
        }
        catch (Exception e)
        {
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Superclass first, then the wrapper. If the wrapper class is missing, the
     * NullPointerException from getMethod is swallowed.
     */
    public void finishActivityFromChild(Activity child, int requestCode)
    {
        CommonUtil.log("finishActivityFromChild");
        super.finishActivityFromChild(child, requestCode);
        try
        {
            Class[] argTypes =
                    { Activity.class,
                            Integer.TYPE };
            Method method = sAndroidActivityWrapperClass.getMethod("finishActivityFromChild", argTypes);
            Object[] args =
                    { child,
                            requestCode };
            InvokeMethod(method, args);
        }
        catch (Exception e)
        {
        }
    }

    public void finishFromChild(Activity child)
    {
        CommonUtil.log("finishFromChild");
        super.finishFromChild(child);
        try
        {
            Class[] argTypes = { Activity.class };
            Method method = sAndroidActivityWrapperClass.getMethod("finishFromChild", argTypes);
            Object[] args = { child };
            InvokeMethod(method, args);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Checked explicitly here, so before loading no reflection is attempted at all.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        CommonUtil.log("onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        try
        {
            if (sRuntimeClassesLoaded)
            {
                Class[] argTypes =
                        { Integer.TYPE, Integer.TYPE,
                                Intent.class };
                Method method = sAndroidActivityWrapperClass.getMethod("onActivityResult", argTypes);
                Object[] args =
                        { requestCode,
                                resultCode,
                                data };
                InvokeMethod(method, args);
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Runs during setContentView and theme setup, which can be before startFlash, so the forward
     * normally fails quietly at this stage.
     */
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first)
    {
        CommonUtil.log("onApplyThemeResource");
        super.onApplyThemeResource(theme, resid, first);
        try
        {
            Class[] argTypes =
                    { Resources.Theme.class, Integer.TYPE,
                            Boolean.TYPE };
            Method method = sAndroidActivityWrapperClass.getMethod("onApplyThemeResource", argTypes);
            Object[] args =
                    { theme,
                            resid,
                            first };
            InvokeMethod(method, args);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Forwarded with no arguments; a missing wrapper is tolerated inside invokeMethodByName.
     */
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        invokeMethodByName("onAttachedToWindow");
    }

    public void onBackPressed()
    {
        super.onBackPressed();
        invokeMethodByName("onBackPressed");
    }

    protected void onChildTitleChanged(Activity childActivity, CharSequence title)
    {
        CommonUtil.log("onChildTitleChanged");
        super.onChildTitleChanged(childActivity, title);
        try
        {
            Class[] argTypes =
                    { Activity.class,
                            CharSequence.class };
            Method method = sAndroidActivityWrapperClass.getMethod("onChildTitleChanged", argTypes);
            Object[] args =
                    { childActivity,
                            title };
            InvokeMethod(method, args);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Once the wrapper's view exists, this pins its layout size to the saved landscape dimensions
     * and returns. Before that, it recomputes them from the display with the longer side as width.
     * Example: a 720 by 1280 display gives initwidth 1280 and initheight 720. The wrapper itself
     * is not told about the change.
     */
    public void onConfigurationChanged(Configuration newConfig)
    {

        super.onConfigurationChanged(newConfig);
        View v = null;
        try
        {
            Method method = sAndroidActivityWrapperClass.getMethod("getView");
            // An empty args array still goes through the array-argument branch of InvokeMethod; a
            // null return leaves v null, so the recompute path runs.
            v = (View) InvokeMethod(method, new Object[] {});
        }
        catch (Exception e)
        {

        }

        if (v != null)
        {
            v.getLayoutParams().width = initwidth;
            v.getLayoutParams().height = initheight;
            return;
        }

        Display display = getWindowManager().getDefaultDisplay();
        Point size = getDisplaySize(display);
        if (size.x > size.y)
        {
            initwidth = size.x;
            initheight = size.y;
        }
        else
        {
            initwidth = size.y;
            initheight = size.x;
        }

    }

    public void onContentChanged()
    {
        CommonUtil.log("onContentChanged");
        super.onContentChanged();
        try
        {
            Class[] argTypes = {};
            Method method = sAndroidActivityWrapperClass.getMethod("onContentChanged", argTypes);
            Object[] args = {};
            InvokeMethod(method, args);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Forwarding pattern for Boolean callbacks: the superclass result goes to the wrapper as its
     * last argument, and the wrapper's answer replaces it. If the lookup or the unboxing fails,
     * the superclass result is returned.
     */
    public boolean onContextItemSelected(MenuItem item)
    {
        CommonUtil.log("onContextItemSelected");
        boolean rc = super.onContextItemSelected(item);
        try
        {
            Class[] argTypes =
                    { MenuItem.class,
                            Boolean.TYPE };
            Method method = sAndroidActivityWrapperClass.getMethod("onContextItemSelected", argTypes);
            Object[] args =
                    { item,
                            rc };
            rc = (Boolean) InvokeMethod(method, args);
        }
        catch (Exception e)
        {

        }
        return rc;
    }

    public void onContextMenuClosed(Menu menu)
    {
        CommonUtil.log("onContextMenuClosed");
        super.onContextMenuClosed(menu);
        try
        {
            Class[] argTypes = { Menu.class };
            Method method = sAndroidActivityWrapperClass.getMethod("onContextMenuClosed", argTypes);
            Object[] args = { menu };
            InvokeMethod(method, args);
        }
        catch (Exception e)
        {

        }
    }

    public void onCreateContextMenu(ContextMenu ctxMenu, View page, ContextMenu.ContextMenuInfo info)
    {
        CommonUtil.log("onCreateContextMenu");
        super.onCreateContextMenu(ctxMenu, page, info);
        try
        {
            Class[] argTypes =
                    { ContextMenu.class,
                            View.class,
                            ContextMenu.ContextMenuInfo.class };
            Method method = sAndroidActivityWrapperClass.getMethod("onCreateContextMenu", argTypes);
            Object[] args =
                    { ctxMenu,
                            page,
                            info };
            InvokeMethod(method, args);
        }
        catch (Exception e)
        {

        }

    }

    /**
     * Unlike the Boolean forwards, a null from InvokeMethod replaces the superclass value here,
     * because casting null to CharSequence does not throw. The same holds for the dialog, view and
     * retained-instance forwards below.
     */
    public CharSequence onCreateDescription()
    {
        CommonUtil.log("onCreateDescription");
        CharSequence seq = super.onCreateDescription();

        try
        {
            Class[] argTypes = { CharSequence.class };
            Method method = sAndroidActivityWrapperClass.getMethod("onCreateDescription", argTypes);
            Object[] args = { seq };
            seq = (CharSequence) InvokeMethod(method, args);
        }
        catch (Exception e)
        {

        }
        return seq;
    }

    /**
     * The wrapper gets the id and the superclass dialog and may return a different dialog, or null
     * when its call fails.
     */
    protected Dialog onCreateDialog(int id)
    {
        CommonUtil.log("onCreateDialog1");

        Dialog dialog = super.onCreateDialog(id);
        try
        {
            Class[] argTypes =
                    { Integer.TYPE, Dialog.class };
            Method method = sAndroidActivityWrapperClass.getMethod("onCreateDialog", argTypes);
            Object[] args =
                    { id,
                            dialog };
            dialog = (Dialog) InvokeMethod(method, args);
        }
        catch (Exception e)
        {
        }

        return dialog;
    }

    protected Dialog onCreateDialog(int id, Bundle bundle)
    {
        CommonUtil.log("onCreateDialog2");
        Dialog dialog = super.onCreateDialog(id, bundle);
        try
        {
            Class[] argTypes =
                    { Integer.TYPE, Bundle.class,
                            Dialog.class };
            Method method = sAndroidActivityWrapperClass.getMethod("onCreateDialog", argTypes);
            Object[] args =
                    { id,
                            bundle,
                            dialog };
            dialog = (Dialog) InvokeMethod(method, args);

        }
        catch (Exception e)
        {
        }
        return dialog;
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        CommonUtil.log("onCreateOptionsMenu");
        boolean rc = super.onCreateOptionsMenu(menu);
        try
        {
            Class[] argTypes =
                    { Menu.class,
                            Boolean.TYPE };
            Method method = sAndroidActivityWrapperClass.getMethod("onCreateOptionsMenu", argTypes);
            Object[] args =
                    { menu,
                            rc };
            rc = (Boolean) InvokeMethod(method, args);
        }
        catch (Exception e)
        {

        }
        return rc;
    }

    /**
     * Uses the (int, argClass, boolean) helper, so the wrapper's onCreatePanelMenu(int, Menu,
     * boolean) is the one searched for.
     */
    public boolean onCreatePanelMenu(int featureId, Menu menu)
    {
        CommonUtil.log("onCreatePanelMenu");
        boolean result = super.onCreatePanelMenu(featureId, menu);
        return invokeMethod(featureId, menu, Menu.class, "onCreatePanelMenu", result);
    }

    public View onCreatePanelView(int featureId)
    {
        CommonUtil.log("onCreatePanelView");
        View view = super.onCreatePanelView(featureId);
        try
        {
            Class[] argTypes =
                    { Integer.TYPE, View.class };
            Method method = sAndroidActivityWrapperClass.getMethod("onCreatePanelView", argTypes);
            Object[] args =
                    { featureId,
                            view };
            view = (View) InvokeMethod(method, args);
        }
        catch (Exception e)
        {

        }
        return view;
    }

    public boolean onCreateThumbnail(Bitmap b, Canvas c)
    {
        CommonUtil.log("onCreateThumbnail");
        boolean rc = super.onCreateThumbnail(b, c);
        try
        {
            Class[] argTypes =
                    { Bitmap.class, Canvas.class, Boolean.TYPE };
            Method method = sAndroidActivityWrapperClass.getMethod("onCreateThumbnail", argTypes);
            Object[] args = { b, c, rc };
            rc = (Boolean) InvokeMethod(method, args);
        }
        catch (Exception e)
        {
        }
        return rc;
    }

    /**
     * Runs for each view the layout inflater creates, including the main layout in onCreate.
     * Before the wrapper loads, the superclass view is returned unchanged.
     */
    public View onCreateView(String name, Context context, AttributeSet atts)
    {
        CommonUtil.log("onCreateView");
        View retValue = super.onCreateView(name, context, atts);
        Method method;
        try
        {
            method =
                    sAndroidActivityWrapperClass.getMethod("onCreateView", String.class, Context.class, AttributeSet.class,
                            View.class);
            retValue = (View) InvokeMethod(method, new Object[] { name, context, atts, retValue });
        }
        catch (Exception e)
        {

        }

        return retValue;
    }

    /**
     * Forwards to the wrapper, tells the login plugin, restores the keyguard if startFlash
     * disabled it, and marks the app as no longer running.
     */
    public void onDestroy()
    {
        super.onDestroy();
        invokeMethodByName("onDestroy");

        LoginPlugin.onDestroy(this);
        if (keyguardLock != null)
        {
            keyguardLock.reenableKeyguard();
        }
        CommonUtil.log("onDestroy AppEntry");
        MyApplication.stopAppRunning();
        return;
    }

    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        invokeMethodByName("onDetachedFromWindow");
    }

    /**
     * Key forwards go through onKeyMethod, which matches a wrapper method shaped (int, KeyEvent,
     * boolean).
     */
    public boolean onKeyLongPress(int keyCode, KeyEvent event)
    {
        boolean rc = super.onKeyLongPress(keyCode, event);
        return onKeyMethod(keyCode, event, "onKeyLongPress", rc);
    }

    /**
     * Written out in full because the wrapper signature has two ints, which the shared helpers do
     * not cover.
     */
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
    {
        CommonUtil.log("onKeyMultiple");
        boolean rc = super.onKeyMultiple(keyCode, repeatCount,
                event);
        try
        {
            Class[] argTypes =
                    { Integer.TYPE, Integer.TYPE, KeyEvent.class,
                            Boolean.TYPE };
            Method method = sAndroidActivityWrapperClass.getMethod("onKeyMultiple", argTypes);
            Object[] args =
                    { keyCode,
                            repeatCount,
                            event, rc };
            rc = (Boolean) InvokeMethod(method, args);
        }
        catch (Exception e)
        {
        }
        return rc;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean rc = super.onKeyUp(keyCode, event);
        return onKeyMethod(keyCode, event, "onKeyUp", rc);
    }

    /**
     * Thin adapter that fixes the argument class to KeyEvent for the generic int-first helper.
     */
    public boolean onKeyMethod(int keyCode, KeyEvent event, String name, boolean result)
    {
        return invokeMethod(keyCode, event, KeyEvent.class, name, result);
    }

    public void onLowMemory()
    {
        super.onLowMemory();
        invokeMethodByName("onLowMemory");
    }

    public boolean onMenuItemSelected(int featureId, MenuItem item)
    {
        Class<MenuItem> type = MenuItem.class;
        boolean rc = super.onMenuItemSelected(featureId, item);
        return invokeMethod(featureId, item, type, "onMenuItemSelected", rc);
    }

    public boolean onMenuOpened(int featureId, Menu menu)
    {
        Class<Menu> type = Menu.class;
        boolean rc = super.onMenuOpened(featureId, menu);
        return invokeMethod(featureId, menu, type, "onMenuOpened", rc);
    }

    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        invokeMethodObject(intent, Intent.class, "onNewIntent");
    }

    /**
     * Generic forward for wrapper methods shaped (int, argClass, boolean) that return Boolean. For
     * example, onMenuOpened(featureId, menu) searches for onMenuOpened(int, Menu, boolean) and
     * sends featureId, menu and the superclass result. Any lookup, call or unboxing failure keeps
     * the passed result.
     */
    public boolean invokeMethod(int number, Object arg, Class<?> argClass, String methodName, boolean result)
    {

        CommonUtil.log(methodName);

        try
        {
            Class[] argTypes =
                    { Integer.TYPE,
                            argClass,
                            Boolean.TYPE };
            Method method = sAndroidActivityWrapperClass.getMethod(methodName, argTypes);
            Object[] args =
                    { number,
                            arg, result };
            result = (Boolean) InvokeMethod(method, args);
        }
        catch (Exception e)
        {

        }
        return result;
    }

    /**
     * Forward for one-argument wrapper methods whose return value is ignored, used for intents,
     * bundles, menus and window attributes.
     */
    protected void invokeMethodObject(Object arg, Class<?> argClass, String methodName)
    {
        CommonUtil.log(methodName);
        try
        {
            Class[] argTypes = { argClass };
            Method method = sAndroidActivityWrapperClass.getMethod(methodName, argTypes);
            Object[] args = { arg };
            InvokeMethod(method, args);
        }
        catch (Exception e)
        {

        }
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        Class<MenuItem> type = MenuItem.class;
        boolean rc = super.onOptionsItemSelected(item);
        // index 1 sends rc as the second argument, so the number argument, 0, is not used.
        return invokeMethod(item, type, "onOptionsItemSelected", rc, 0, 1);
    }

    public void onOptionsMenuClosed(Menu menu)
    {
        super.onOptionsMenuClosed(menu);
        invokeMethodObject(menu, Menu.class, "onOptionsMenuClosed");
    }

    public void onPanelClosed(int featureId, Menu menu)
    {
        CommonUtil.log("onPanelClosed");
        super.onPanelClosed(featureId, menu);
        try
        {
            Class[] argTypes =
                    { Integer.TYPE, Menu.class };
            Method method = sAndroidActivityWrapperClass.getMethod("onPanelClosed", argTypes);
            Object[] args =
                    { featureId,
                            menu };
            InvokeMethod(method, args);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * The wrapper hears about the pause only once its classes are loaded, but the login plugin is
     * told every time.
     */
    public void onPause()
    {
        super.onPause();
        if (sRuntimeClassesLoaded)
        {
            invokeMethodByName("onPause");
        }
        LoginPlugin.onPause(this);
    }

    /**
     * savedInstanceState may be null on a first launch, and it is forwarded as it is.
     */
    protected void onPostCreate(Bundle savedInstanceState)
    {
        CommonUtil.log("onPostCreate");
        super.onPostCreate(savedInstanceState);
        invokeMethodObject(savedInstanceState, Bundle.class, "onPostCreate");
    }

    protected void onPostResume()
    {
        super.onPostResume();
        invokeMethodByName("onPostResume");
    }

    protected void onPrepareDialog(int id, Dialog dialog)
    {
        super.onPrepareDialog(id, dialog);
        try
        {
            Method method = sAndroidActivityWrapperClass.getMethod("onPrepareDialog",
                    new Class[] { Integer.TYPE, Dialog.class });
            Object[] args =
                    { id,
                            dialog };

            InvokeMethod(method, args);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * The three-argument overload searches for a separate wrapper method with a Bundle parameter.
     */
    protected void onPrepareDialog(int id, Dialog dialog, Bundle bundle)
    {
        super.onPrepareDialog(id, dialog, bundle);
        try
        {
            Method method = sAndroidActivityWrapperClass.getMethod("onPrepareDialog",
                    new Class[] { Integer.TYPE, Dialog.class, Bundle.class });
            Object[] args =
                    { id,
                            dialog,
                            bundle };
            InvokeMethod(method, args);
        }
        catch (Exception e)
        {

        }
    }

    public boolean onPrepareOptionsMenu(Menu menu)
    {
        Class<Menu> type = Menu.class;
        boolean rc = super.onPrepareOptionsMenu(menu);
        return invokeMethod(menu, type, "onPrepareOptionsMenu", rc, 0, 1);
    }

    public boolean onPreparePanel(int featureId, View view, Menu menu)
    {

        boolean rc = super.onPreparePanel(featureId, view, menu);
        try
        {
            Class[] argTypes =
                    { Integer.TYPE, View.class, Menu.class,
                            Boolean.TYPE };
            Method method = sAndroidActivityWrapperClass.getMethod("onPreparePanel", argTypes);
            Object[] args =
                    { featureId,
                            view,
                            menu, rc };
            rc = (Boolean) InvokeMethod(method, args);
        }
        catch (Exception e)
        {

        }
        return rc;
    }

    /**
     * Guarded like onPause and onResume, so no reflection happens before loading.
     */
    public void onRestart()
    {
        super.onRestart();
        if (sRuntimeClassesLoaded)
        {
            invokeMethodByName("onRestart");
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        invokeMethodObject(savedInstanceState, Bundle.class, "onRestoreInstanceState");
    }

    public void onResume()
    {
        super.onResume();
        if (sRuntimeClassesLoaded)
        {
            invokeMethodByName("onResume");
        }
        LoginPlugin.onResume(this);
    }

    /**
     * A null from InvokeMethod replaces the superclass instance, since the value is returned
     * without a cast check.
     */
    public Object onRetainNonConfigurationInstance()
    {
        Object inst = super.onRetainNonConfigurationInstance();
        try
        {
            Class<?>[] argTypes = { Object.class };
            Method method =
                    sAndroidActivityWrapperClass.getMethod("onRetainNonConfigurationInstance", argTypes);
            Object[] args = { inst };
            inst = InvokeMethod(method, args);
        }
        catch (Exception e)
        {
        }
        return inst;
    }

    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        invokeMethodObject(outState, Bundle.class, "onSaveInstanceState");
    }

    /**
     * The superclass result goes to the wrapper as its only argument.
     */
    public boolean onSearchRequested()
    {
        boolean rc = super.onSearchRequested();
        try
        {
            Class[] argTypes = { Boolean.TYPE };
            Method method = sAndroidActivityWrapperClass.getMethod("onSearchRequested", argTypes);
            Object[] args = { rc };
            rc = (Boolean) InvokeMethod(method, args);
        }
        catch (Exception e)
        {

        }
        return rc;
    }

    /**
     * Forwards the wrapper's onRestart, not onStart. The null args value takes InvokeMethod's
     * no-argument branch, and the RESTARTED log appears only when getMethod found the method.
     */
    public void onStart()
    {
        super.onStart();
        Log.i("", "[ Activity STARTED ]");
        try
        {
            Method method = sAndroidActivityWrapperClass.getMethod("onRestart");
            InvokeMethod(method, null);
            Log.i("", "[ Activity RESTARTED ]");
        }
        catch (Exception e)
        {
            Log.i("ERROR", "error invoking method onRestart exception = " + e);
        }
    }

    /**
     * Also calls MyApplication.stopAppRunning, the same call onDestroy makes, so the app is marked
     * stopped whenever it leaves the foreground.
     */
    public void onStop()
    {
        super.onStop();
        invokeMethodByName("onStop");
        LoginPlugin.onStop(this);
        MyApplication.stopAppRunning();
    }

    protected void onTitleChanged(CharSequence title, int color)
    {

        super.onTitleChanged(title, color);
        // index 2 sends color as the int second argument, so the wrapper method searched for is
        // onTitleChanged(CharSequence, int). The false result and the returned value are both
        // ignored.
        invokeMethod(title, CharSequence.class, "onTitleChanged", false, color, 2);
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        Class<MotionEvent> type = MotionEvent.class;
        boolean rc = super.onTouchEvent(event);
        return invokeMethod(event, type, "onTouchEvent", rc, 0, 1);
    }

    // index 1 passes the flag as second argument, index 2 passes the int
    public boolean invokeMethod(Object arg, Class<?> argClass, String methodName, boolean result, int number, int index)
    {
        // For any index other than 1 or 2, the second parameter type and argument stay null, so
        // the lookup does not match a real wrapper method and the passed result is returned.
        CommonUtil.log(methodName);

        try
        {
            Class[] argTypes = new Class[2];
            argTypes[0] = argClass;
            if (index == 1) argTypes[1] = Boolean.TYPE;
            else if (index == 2) argTypes[1] = Integer.TYPE;
            Method method = sAndroidActivityWrapperClass.getMethod(methodName, argTypes);
            Object[] args = new Object[2];
            args[0] = arg;
            if (index == 1) args[1] = Boolean.valueOf(result);
            else if (index == 2) args[1] = Integer.valueOf(number);
            // Example: onTouchEvent with a superclass result of true sends {event, true} to
            // onTouchEvent(MotionEvent, boolean) and returns the wrapper's Boolean.
            result = (Boolean) InvokeMethod(method, args);
        }
        catch (Exception e)
        {

        }
        return result;
    }

    /**
     * Same shape as onTouchEvent: the superclass result is passed as the boolean argument.
     */
    public boolean onTrackballEvent(MotionEvent event)
    {
        Class<MotionEvent> type = MotionEvent.class;
        boolean rc = super.onTrackballEvent(event);
        return invokeMethod(event, type, "onTrackballEvent", rc, 0, 1);
    }

    public void onUserInteraction()
    {
        super.onUserInteraction();
        invokeMethodByName("onUserInteraction");
    }

    protected void onUserLeaveHint()
    {
        super.onUserLeaveHint();
        invokeMethodByName("onUserLeaveHint");
    }

    public void onWindowAttributesChanged(WindowManager.LayoutParams params)
    {
        super.onWindowAttributesChanged(params);
        invokeMethodObject(params, WindowManager.LayoutParams.class, "onWindowAttributesChanged");
    }

    public void finish()
    {
        super.finish();
    }

    /**
     * Uses the boolean overload of invokeMethodByName, so the wrapper method searched for takes
     * one boolean.
     */
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        invokeMethodByName(hasFocus, "onWindowFocusChanged");
    }

    /**
     * A fresh back press, with a repeat count of 0, opens a confirm dialog. The dialog does not
     * consume the key, so the event still goes to the superclass and then to the wrapper.
     * Confirming kills this process by its pid.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        CommonUtil.log("onKeyDown");
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0)
        {
            CustomDialog.Builder builder = new CustomDialog.Builder(AppEntry.this);
            builder.setMessage("确认退出吗?");
            builder.setTitle("提示消息");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    // killProcess on its own pid ends the process, so the calls after it in this
                    // listener depend on running before the process dies.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    MyApplication.stopAppRunning();
                    AppEntry.this.finish();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }

        // Runs for every key, back included, after the dialog has been shown.
        boolean rc = super.onKeyDown(keyCode, event);

        try
        {
            Class[] argTypes =
                    { Integer.TYPE, KeyEvent.class,
                            Boolean.TYPE };
            Method method = sAndroidActivityWrapperClass.getMethod("onKeyDown", argTypes);
            Object[] args =
                    { keyCode, event,
                            rc };
            rc = (Boolean) InvokeMethod(method, args);
        }
        catch (Exception e)
        {
        }
        return rc;
    }

    /**
     * Forward for wrapper methods taking a single boolean, such as onWindowFocusChanged.
     */
    public void invokeMethodByName(boolean flag, String methodName)
    {
        CommonUtil.log(methodName);
        try
        {
            Class[] argTypes = { Boolean.TYPE };
            Method method = sAndroidActivityWrapperClass.getMethod(methodName, argTypes);
            Object[] args = { flag };
            InvokeMethod(method, args);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Forward for no-argument wrapper lifecycle methods. Failures, including a wrapper class that
     * is not loaded yet, are logged by name only, then ignored.
     */
    public void invokeMethodByName(String methodName)
    {
        CommonUtil.log(methodName);
        try
        {
            Class[] argTypes = {};
            Method method = sAndroidActivityWrapperClass.getMethod(methodName, argTypes);
            Object[] args = {};
            InvokeMethod(method, args);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * The stored URL and name are read only in onPostExecute, when an update sends the user to
     * DownapkActivity.
     */
    public void setURLAndName(String URL, String FileName)
    {
        downloadUrl = URL;
        downFileName = FileName;
    }

    /**
     * Display.getSize exists only from API level 13. On older platforms the call throws
     * NoSuchMethodError, and the older width and height getters fill the point instead.
     */
    private static Point getDisplaySize(Display d)
    {
        Point p = new Point();
        try
        {
            d.getSize(p);
        }
        catch (NoSuchMethodError e)
        {
            p.x = d.getWidth();
            p.y = d.getHeight();
        }
        return p;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Records the landscape size before anything else, so onConfigurationChanged has values to
        // restore.
        super.onCreate(savedInstanceState);
        CommonUtil.log("launch AppEntry");
        Display display = getWindowManager().getDefaultDisplay();
        Point size = getDisplaySize(display);
        if (size.x > size.y)
        {
            initwidth = size.x;
            initheight = size.y;
        }
        else
        {
            initwidth = size.y;
            initheight = size.x;
        }

        // Epoch seconds cut to int, stored statically on Platform at each launch.
        Platform.time = (int) (System.currentTimeMillis() / 1000);

        // the storage root goes in front of RootDir first: StatisticHelper keeps its marker files there
        checkFiles();
        // Must follow checkFiles, because the marker checks below resolve against the directory
        // checkFiles chose.
        StatisticHelper.init(this);
        LoginPlugin.init(this, "YOUR_APP_ID", true);
        PayPlugin.init(this, "YOUR_APP_ID", "", false, true);

        // 启动推送
        PushService.actionStart(getApplicationContext());

        //检测安装激活文件
        if (!StatisticHelper.hasBFile())
        {
            // The activation report is sent once, and the marker file written after it keeps later
            // launches from sending again.
            StatisticHelper.sendActive();
            StatisticHelper.writeBFile();
            //激活发现首次安装
            isFirstInstall = 1;
        }
        // Its return value is ignored; only the call's own effects matter here.
        StatisticHelper.hasWriteCFile();

        // The layout and view ids are found by name through getIdentifier. A missing name returns
        // 0, and inflating or finding id 0 fails.
        myView = LayoutInflater.from(AppEntry.this)
                  .inflate(this.getResources()
                                .getIdentifier("main", "layout", this.getPackageName()), null);

        setContentView(myView);

        uProgress = (ProgressBar) myView.findViewById(this.getResources()
                                                          .getIdentifier("main_update_progress", "id", this.getPackageName()));
        uText = (TextView) myView.findViewById(this.getResources()
                                                    .getIdentifier("update_status", "id", this.getPackageName()));
        uText.setTextColor(Color.WHITE);

        // The no-argument Handler binds to the looper of the thread creating it, the UI thread
        // here, so the background task can safely post status text and errors through it.
        handler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case UPDATE:
                        uProgress.setProgress(progress);
                        break;
                    case UPDATE_FINISH:
                        startFlash();
                        break;
                    case UPDATE_STATUS:
                        uText.setText((String) msg.obj);
                        break;
                    case UPDATE_START:
                        uText.setText("");
                        break;
                    case UPDATE_ERROR:
                        // Shown when unpacking failed. Confirming finishes the activity and exits
                        // the process, since the resources on storage cannot be trusted to be
                        // complete.
                        CustomDialog.Builder builder = new CustomDialog.Builder(AppEntry.this);
                        builder.setMessage("解压有误,请重新安装!");
                        builder.setTitle("解压错误!");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                MyApplication.stopAppRunning();
                                dialog.dismiss();
                                AppEntry.this.finish();
                                System.exit(0);
                            }
                        });
                        builder.create().show();
                        break;
                }
            }
        };

        manager = new UpdateManager(AppEntry.this);

        try
        {
            // openFd works only for an asset stored uncompressed in the APK. If either call
            // throws, zipInput becomes null and every unpack branch is skipped.
            zipInput = getAssets().open("assets.zip");
            AssetFileDescriptor afd = getAssets().openFd("assets.zip");
            zipFileSize = afd.getLength();

        }
        catch (Exception e)
        {
            zipInput = null;
        }

        // Marks the update check as running before the task starts; onPostExecute clears it only
        // on the no-update path.
        isChecking = true;
        (new AsyncTask<Void, Void, Integer>()
        {

            // Runs off the UI thread. Without a local XML file it unpacks the zip into RootDir.
            // With one, it reads the version file: below 10017 it calls newAssets and then
            // unpacks, otherwise it only closes the stream. Example: a version of 10016 unpacks
            // again, and 10017 keeps the files on storage. An unpack exception is reported through
            // UPDATE_ERROR.
            protected Integer doInBackground(Void... params)
            {
                int flag = 0;
                if (!localFile)
                {
                    if (zipInput != null)
                    {
                        try
                        {
                            // UPDATE_STATUS is passed so CompressHelper can post status text to
                            // the handler while it extracts.
                            CompressHelper.unZip(Constants.RootDir, handler, UPDATE_STATUS, zipInput, zipFileSize);
                        }
                        catch (Exception e)
                        {
                            // Receives ResDir and the version file name together with the error
                            // code, which the handler turns into the reinstall dialog.
                            CompressHelper.unZipError(handler, Constants.ResDir, UpdateManager.VERSION_FILE, UPDATE_ERROR);
                        }
                    }
                }
                else
                {
                    int tmp = FileInfo.getFileVersion(Constants.ResDir + UpdateManager.VERSION_FILE);
                    if (tmp < 10017 && zipInput != null)
                    {
                        try
                        {
                            CompressHelper.newAssets(Constants.ResDir);
                            CompressHelper.unZip(Constants.RootDir, handler, UPDATE_STATUS, zipInput, zipFileSize);
                        }
                        catch (Exception e)
                        {
                            CompressHelper.unZipError(handler, Constants.ResDir, UpdateManager.VERSION_FILE, UPDATE_ERROR);
                        }

                    }
                    else if (zipInput != null)
                    {
                        // 本地文件已是新的，不用解压
                        try
                        {
                            zipInput.close();
                        }
                        catch (Exception e)
                        {
                        }
                    }

                }

                // A false return from checkUpdate means no update is needed, which becomes flag 1
                // and lets startup continue.
                if (!manager.checkUpdate(handler))
                    flag = 1;
                return Integer.valueOf(flag);
            }

            // Runs on the UI thread. Flag 1 starts the runtime through UPDATE_FINISH. Any other
            // value hands the saved download URL and file name to DownapkActivity and finishes
            // this activity.
            protected void onPostExecute(Integer flag)
            {
                if (flag == 1)
                {
                    isChecking = false;
                    handler.sendEmptyMessage(UPDATE_FINISH);
                }
                else
                {
                    Intent intent = new Intent(AppEntry.this, DownapkActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("downFileName", downFileName);
                    bundle.putString("downloadUrl", downloadUrl);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    AppEntry.this.finish();
                }

            }
        }).execute(new Void[0]);
    }

    /**
     * Order matters: disable the keyguard, get the wrapper class (bundled first, then the shared
     * package), start Platform and wait for its lock, then create the wrapper and call its
     * onCreate. If the runtime is missing, a dialog is shown and the method returns before
     * Platform is created.
     */
    private void startFlash()
    {
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        keyguardLock = km.newKeyguardLock("keyguard");

        try
        {
            // disableKeyguard can throw, for example without the needed permission; the failure is
            // ignored and the window flag below still applies.
            keyguardLock.disableKeyguard();
        }
        catch (Exception e)
        {

        }
        final Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        // The result also selects the wrapper factory overload later, so it must be kept and not
        // just folded into sRuntimeClassesLoaded.
        boolean runtimeClassesLoaded = loadCaptiveRuntimeClasses();
        if (!runtimeClassesLoaded)
        {
            // Can't access captive runtime. Check if shared runtime installed
            if (sRuntimeClassesLoaded || isRuntimeInstalled())
            {
                // Shared runtime installed, load shared runtime dex
                loadSharedRuntimeDex();
            }
            else
            {
                // Both dialogs end the process, so the return only stops this method from starting
                // Platform in the meantime.
                if (isRuntimeOnExternalStorage())
                {
                    showRuntimeOnExternalStorageDialog();
                    return;
                }
                else
                {
                    showRuntimeNotInstalledDialog();
                    return;
                }
            }
        }


        // msg.obj holds a byte array whose third byte, read unsigned, is the command. For example,
        // a byte of 0xC8 reads as 200, not -56. ACCEPT_RESTART is only logged; any other command
        // goes to platform.executeData, which relies on the field set just below.
        Handler msgHandler = new Handler(){
            public void handleMessage(Message msg)
            {
                byte[] received = (byte[]) msg.obj;
                int cmd = received[2] & 0xFF;
                CommonUtil.log("receive CMD: " + cmd);
                if(cmd == Platform.ACCEPT_RESTART)
                {   //receive restart cmd
                    CommonUtil.log("receive the restart msg!");
                    return;
                }
                else
                {
                    platform.executeData(received);
                }
            }
        };


        // Created after the handler so the handler can refer to it, and started before the wait
        // loop.
        platform = new Platform(this, msgHandler);
        platform.start();

        // Sleeps 30 ms per round on the calling thread, which is the UI thread here, until getLock
        // returns false. The wrapper is created only after that.
        while(platform.getLock())
        {
            try
            {
                Thread.sleep(30);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        CommonUtil.log("launch runtimeClassesLoaded");
        CommonUtil.log("launch runtimeClassesLoaded flag:" + runtimeClassesLoaded);

        // We need to create activity wrapper
        createActivityWrapper(runtimeClassesLoaded);
        // Invoke Wrapper's onCreate method
        try
        {
            // The wrapper's onCreate receives this activity and a string array in this order: XML
            // path, resource directory, ExtraArgs, "true", "false". A reflection failure is only
            // logged, and the loading screen stays.
            Method m1 =
                    sAndroidActivityWrapperClass.getMethod("onCreate", new Class[] { Activity.class, String[].class });
            String[] args =
                    {
                            Constants.XmlPath,
                            Constants.ResDir,
                            ExtraArgs,
                            "true",
                            "false",
                    };
            InvokeMethod(m1, new Object[] { this, args });
        }
        catch (Exception e)
        {
            CommonUtil.log("Error launch runtimeClassesLoaded:" + e.getMessage());
        }

        CommonUtil.log("launch runtimeClassesLoaded over");
    }

    /**
     * Maps the order state to a result code: success gives 0, and every other state gives 1.
     * cancel changes only the message, and any other state keeps the failure message without a
     * toast. The code and message go to the client under the key msg once Platform exists.
     */
    @Override
    public void payback(Object object)
    {
        orderResult = (OrderResult) object;
        int result = 1;
        String resultmsg = "支付失败!";
        if (orderResult.getOrderState().equals("success"))
        {
            result = 0;
            resultmsg = "支付成功!";
            CommonUtil.ToastShow(this, resultmsg);
        }
        else if (orderResult.getOrderState().equals("cancel"))
        {
            result = 1;
            resultmsg = "订单取消!";
            CommonUtil.ToastShow(this, resultmsg);
        }

        if (platform != null)
        {
            platform.sendDataToClient(Platform.SEND_CHARGE, result,
                    "msg", resultmsg);
        }
    }

    /**
     * Sends the login code and user id to the client as SEND_LOGIN_USER. The time is logged, and
     * the sign is not used here.
     */
    @Override
    public void login(int code, String uid, String time, String sign)
    {
        if (platform != null)
        {
            platform.sendDataToClient(Platform.SEND_LOGIN_USER, code,
                    "userId", uid);
        }
        CommonUtil.log("login:" + code + ":" + uid + ":" + time);
    }

    /**
     * Reports exactly like login, so the client cannot tell an automatic login from a manual one.
     */
    @Override
    public void auto_login(int code, String uid, String time, String sign)
    {
        if (platform != null)
        {
            platform.sendDataToClient(Platform.SEND_LOGIN_USER, code,
                    "userId", uid);
        }
        CommonUtil.log("auto_login:" + code + ":" + uid + ":" + time);
    }
}
