/*
 * Gathers telephony identifiers into one shared instance. collectPhoneInfo reads the line number,
 * SIM serial and device id, builds a summary string, logs it, encodes it through Codec and then
 * shortens the phone id. The getters return what the last call stored, and the initial empty
 * strings before any call.
 */
package com.pribetra.plugin.data;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pribetra.plugin.exception.DeviceIdException;
import com.pribetra.plugin.net.Codec;
import com.pribetra.plugin.util.DeviceIds;
import com.pribetra.plugin.util.Logger;

public class PhoneInfo {
	
	/**
	 * Created eagerly; the private constructor leaves getInstance as the only way to reach it, so
	 * all callers share these fields.
	 */
	static final PhoneInfo instance = new PhoneInfo();
	
	private String line1Number = "";
	private String phoneId = "";
	private String phoneInfoText = "";
	private String cachedValue = "";
	private String simSerial = "";
	private String imei = "";
	
	private PhoneInfo(){}
	
	public static PhoneInfo getInstance(){
		return instance;
	}

	public boolean collectPhoneInfo(Context context) {
		
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if(tm==null){
			return false;
		}else{
			line1Number = tm.getLine1Number();
			if(line1Number==null){
				line1Number = "";
			}
			simSerial = tm.getSimSerialNumber();
			// Unlike line1Number, imei gets no null check, so getImei returns whatever getDeviceId
			// gave.
			imei = tm.getDeviceId();
			phoneId = tm.getDeviceId();
			// fall back to a generated id when the telephony id is missing or all zeros
			if(TextUtils.isEmpty(phoneId) || phoneId.equals("000000000000000")){
				try {
					phoneId = DeviceIds.getDeviceId(context, true);
				} catch (DeviceIdException e) {
					e.printStackTrace();
					phoneId = "";
				}
			}
			// Built before the id is shortened, so the text carries the full phoneId.
			phoneInfoText ="line1="+line1Number+", phoneID="+phoneId+", imei="+tm.getDeviceId()+", sim="+tm.getSimSerialNumber()
					+", simOp="+tm.getSimOperator()+", simIso="+tm.getSimCountryIso()
					+", deviceType="+Build.MODEL+", osVersion:"+Build.VERSION.RELEASE;
			Logger.log("GetPhoneInfo", phoneInfoText);
			try{
				phoneInfoText = Codec.encode(phoneInfoText, "", "ToHex16");
				phoneInfoText = "SDK|" + phoneInfoText;
			}catch(Exception e){
				phoneInfoText = "";
				// The text is cleared, but line1Number, imei and phoneId keep the values set
				// above, with phoneId left at full length.
				return false;
			}
			// Keeps the last ten characters: a 15-character id keeps indices 5 to 14, while ids of
			// ten or fewer characters, including the empty fallback, stay whole.
			int len = phoneId.length();
			if(len>10){
				phoneId = phoneId.substring(len-10, len);
			}
			return true;
		}
		
	}

	public String getImei() {
		return imei;
	}
	
	public String getPhoneId() {
		return phoneId;
	}

	public String getPhoneInfoText() {
		return phoneInfoText;
	}

}
