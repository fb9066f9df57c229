/*
 * Checks the device's installed packages for two payment apps, keyed by a payment-type string.
 * Both methods fetch the full package list from the constructor's Context on every call, so that
 * Context must still be usable. isPaymentAppInstalled answers for one type, and
 * getPaymentAppStatus builds a map of the apps it found.
 */
package com.drarovex.guusdk.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PayAppChecker {
	Context mContext = null;
	static final String TAG = "MobileSecurePayHelper";

	public PayAppChecker(Context context) {
		mContext = context;
	}

	/**
	 * Matches package names case-insensitively and stops at the first hit. An unrecognised payType
	 * scans the whole list and returns false. A null payType throws on the first package it
	 * checks.
	 */
	private boolean isPaymentAppInstalled(String payType) {
		boolean installed = false;

		/**
		 * get all of the installed packages
		 */
		PackageManager manager = mContext.getPackageManager();
		List<PackageInfo> pkgList = manager.getInstalledPackages(0);

		for (int i = 0; i < pkgList.size(); i++) {

			PackageInfo pI = pkgList.get(i);

			if (payType.equals("alipay")) {
				if (pI.packageName.equalsIgnoreCase("com.eg.android.AlipayGphone")) {
					installed = true;
					break;
				}
			} else if (payType.equals("wechatpay")) {
				if (pI.packageName.equalsIgnoreCase("com.tencent.mm")) {
					installed = true;
					break;
				}
			}

		}

		return installed;
	}

	public Map<String, Boolean> getPaymentAppStatus(String payType) {
		Map<String, Boolean> status = new HashMap<String, Boolean>();
		/**
		 * get all of the installed packages
		 */
		PackageManager manager = mContext.getPackageManager();
		List<PackageInfo> pkgList = manager.getInstalledPackages(0);
		// Seeds the requested key with false, and each found app then sets its own key to true. An
		// unrecognised payType therefore maps to false, while the map can still hold true entries
		// for the other app.
		status.put(payType, false);
		for (int i = 0; i < pkgList.size(); i++) {
			PackageInfo pI = pkgList.get(i);
			if (pI.packageName.equalsIgnoreCase("com.eg.android.AlipayGphone")) {
				status.put("alipay", true);
			} else if (pI.packageName.equalsIgnoreCase("com.tencent.mm")) {
				status.put("wechatpay", true);
			}
		}
		return status;
	}

}
