/*
 * Keeps per-device identifiers and a set of empty marker files under a root directory, so callers
 * can record one-time events by checking for a file and creating it. init must run first: it reads
 * the Wi-Fi MAC and the telephony device id into static fields, hashes them with the model into
 * utma, switches the root to Constants.RootDir and creates the Random that getRandom needs. Each
 * has/write pair builds its path by appending a one-letter suffix directly to the root string. A
 * keyed MD5 helper and a background HTTP GET thread are also kept here.
 */
package com.tencent.tmgp.burstyx.zero;

import android.app.Activity;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.tencent.tmgp.burstyx.zero.constant.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class StatisticHelper {
	private final static String TAG_LOG = "StatisticHelper";
	/**
	 * Root used only until init replaces it with Constants.RootDir.
	 */
	private static String writeRootDir = "/data/data/com.tencent.tmgp.burstyx.zero/files";
	
	private static String utma = null;
	private static String imei = null;
	private static String MAC = null;
	
	private static Random random = null;
	private static boolean hasB = false;
	
	/**
	 * Identifiers are read before the root changes, and random is created here, so getRandom
	 * called before init throws a NullPointerException.
	 */
	public static void init(Activity activity){
		initIMEI(activity);
		writeRootDir = Constants.RootDir;
		random = new Random();
	}
	
	/**
	 * File.delete returns false rather than throwing when a file is absent, so the catch only logs
	 * other failures such as a denied delete.
	 */
	public static void delAllFile(){
		try{
    		new File(writeRootDir+"b").delete();
    		new File(writeRootDir+"c").delete();
    		new File(writeRootDir+"d").delete();
    		new File(writeRootDir+"e").delete();
    		new File(writeRootDir+"g").delete();
    		
    	}catch(Exception e){
        	Log.d(TAG_LOG,"error:"+e.getMessage());
    	}
	}
	
	/**
	 * The logo send and the c marker happen together and only while the marker is absent, so they
	 * run once until delAllFile removes it.
	 */
	public static void hasWriteCFile(){
		//统计数
		if(!hasCFile()){
			sendShowLogo();
			writeCFile();
		}
	}

	public static boolean hasBFile(){
		String file = writeRootDir+"b";
		return hasFile(file);
	}	
	public static void writeBFile(){
		String writeFile = writeRootDir+"b";
		writeFileCache(writeFile);
	}

	public static boolean hasCFile(){
		String file = writeRootDir+"c";
		return hasFile(file);
	}
	
	public static void writeCFile(){
		String writeFile = writeRootDir+"c";
		writeFileCache(writeFile);
	}
	
	public static boolean hasDFile(){
		String file = writeRootDir+"d";
		return hasFile(file);
	}
	
	public static void writeDFile(){
		String writeFile = writeRootDir+"d";
		writeFileCache(writeFile);
	}
	
	public static boolean hasEFile(){
		String file = writeRootDir+"e";
		return hasFile(file);
	}
	
	public static void writeEFile(){
		String writeFile = writeRootDir+"e";
		writeFileCache(writeFile);
	}
	
	public static boolean hasGFile(){
		String file = writeRootDir+"g";
		return hasFile(file);
	}
	
	public static void writeGFile(){
		String writeFile = writeRootDir+"g";
		writeFileCache(writeFile);
	}
	
	public static void sendActive(){
	}
	
	public static void sendShowLogo(){
	}
	
	public static void sendDownloadRes(){
	}
	
	public static void sendDownloadResSuccess(){
	}
	
	public static void sendSDKLogin(){
	}
	
	/**
	 * nextInt(899999) yields 0 to 899998, so the result is always a six-digit number from 100000
	 * to 999998.
	 */
	public static int getRandom(){
		return 100000+random.nextInt(899999);
	}
	
	/**
	 * Joins each argument's string form in order, appends KEY and hashes the result; for example
	 * ("a", 1) hashes "a1" followed by KEY, and a null argument contributes "null".
	 */
	private static String makeSign(Object... signatureString) {  
        String sign = "";  
        for (Object string : signatureString) {   
            sign += string;   
        }  
        sign+=KEY; 
        return md5(sign);
    }  
	
	private static final String KEY = "SZqphnPP6U#@J66^&jXJBjAjbUG3HBLCr6uvJL84pYStN9Br9u#NnDazTrJq$qBjrJAMptps4^LNCrqbVyeR&jpSv3hjW8dDGSUZJcD4rnXNayrzm3fQXuwv"; 
    /**
     * Returns 32 lowercase hex digits; the 0xFF mask stops negative bytes from sign-extending, so
     * byte -1 becomes "ff" and byte 10 becomes "a", padded to "0a". The bytes come from the
     * platform default charset, and "" is returned if MD5 is unavailable.
     */
    public final static String md5(final String s) { 
        final String MD5 = "MD5"; 
        try {         
            MessageDigest digest = MessageDigest.getInstance(MD5); 
            digest.update(s.getBytes()); 
            byte messageDigest[] = digest.digest(); 
            
            StringBuilder hexString = new StringBuilder(); 
            for (byte aMessageDigest : messageDigest) { 
                String h2 = Integer.toHexString(0xFF & aMessageDigest);                 
                while (h2.length() < 2) h2 = "0" + h2;                 
                hexString.append(h2); 
            } 
            return hexString.toString();         
        } catch (NoSuchAlgorithmException  e) { 
            
        } 
        return "";  
    } 
	
	
	/**
	 * MAC stays "" when no Wi-Fi connection info is available, so utma is then the MD5 of the
	 * model followed by the device id.
	 */
	private static void initIMEI(Activity activity){
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Activity.TELEPHONY_SERVICE);
		WifiManager wifiMgr = (WifiManager) activity.getSystemService(Activity.WIFI_SERVICE); 
		WifiInfo wifiInfo = wifiMgr == null  ? null : wifiMgr.getConnectionInfo();
		MAC = "";
		if(wifiInfo != null){
			 MAC = wifiInfo.getMacAddress();
		}
		utma = md5(android.os.Build.MODEL+MAC+tm.getDeviceId());
		imei = tm.getDeviceId();
		Log.d(TAG_LOG,"utma:"+utma);
		Log.d(TAG_LOG,"mac:"+MAC);
		Log.d(TAG_LOG,"imei:"+imei);
		Log.d(TAG_LOG,"MODEL:"+android.os.Build.MODEL);
    }
	
	public static String getUtma(){
		return utma;
	}
	
	public static String getImei(){
		return imei;
	}
	
	public static String getMAC(){
		return MAC;
	}
	
	/**
	 * Logs the URL, sends a GET and, on status 200, reads the whole body into a string; on other
	 * statuses it closes the body stream. Every exception is swallowed, and the request only runs
	 * once start is called.
	 */
	private static class MyCheckLink extends Thread{
		private String url;
		public MyCheckLink(String url){
			this.url = url;
		}
		public void run(){
			try{				
				Log.d(TAG_LOG,url);
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(new HttpGet(url));
				StatusLine statusLine = response.getStatusLine();
				if(statusLine.getStatusCode() == HttpStatus.SC_OK){
				    ByteArrayOutputStream out = new ByteArrayOutputStream();
				    response.getEntity().writeTo(out);
				    out.close();
				    String responseString = out.toString();
				} else{
				    //Closes the connection.
				    response.getEntity().getContent().close();
				}
			}catch (Exception e) {
				
			}
		}
	}
	
	/**
	 * Reports false both when the path is missing and when checking it throws.
	 */
	private static boolean hasFile(String file){
		boolean hasInstalled = false;
    	try{
    		File ifile=new File(file);
    		hasInstalled = ifile.exists();
    	}catch(Exception e){
    		hasInstalled = false;
    	}
    	return hasInstalled;
	}
	/**
	 * Creates or truncates the file and writes a single line separator, so the marker exists
	 * afterwards; any failure is silently ignored, so a later hasFile can still return false.
	 */
	public static void writeFileCache(String writeFile){
		try{
			//创建输出流	   
			OutputStream myOutput = new FileOutputStream(writeFile);	
			PrintWriter pw = new PrintWriter(myOutput);
			pw.println("");
			pw.flush();
			pw.close();
			myOutput.close();
		}catch(Exception e){
		}
	}
	
}
