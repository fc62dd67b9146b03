/*
 * Device and environment helpers: build and app version strings, a network check, a persistent
 * device id, an external storage path, stream and file reading, and the current time shifted to
 * GMT+8. getDeviceId reads a cached id from the DRANETRA preferences. Only when that is absent
 * does it try the telephony id, then a UUID from the Wi-Fi MAC, then one from ANDROID_ID, then a
 * random UUID, and it stores the result.
 */
package com.dranetra.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Time;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class Util {
	/**
	 * getSdPath returns this when no directory entry matches. A match overwrites this static value
	 * for later calls as well.
	 */
	private static String extSdCardPath = "/mnt/sdcard-ext";

	/** 获取手机型号 */
	public static String getMobilPhoneMODEL() {
		return Build.MODEL;
	}

	/** 获取SDK版本 */
	public static String getSDKverson() {
		return Build.VERSION.SDK;
	}

	/** 获取Android版本 */
	public static String getReleaseVerson() {
		return Build.VERSION.RELEASE;
	}

	/** 获取软件版本名称 */
	public static String getAppVersionName(Context context, String packageName) {
		// Returned as is when the package is missing or any exception occurs, and a null
		// versionName is mapped to it too, so the result is never null.
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi;

			pi = pm.getPackageInfo(packageName, 0);
			versionName = pi.versionName;
			if (TextUtils.isEmpty(versionName)) {
				versionName = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * check if the network is available
	 * 
	 * @param context
	 * @return boolean
	 */
	public static boolean checkNet(Context context) {
		// Stays false for a null context, no active network, or any exception.
		boolean isOnline = false;
		try {
			if (context != null) {
				ConnectivityManager mConnectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mNetworkInfo = mConnectivityManager
						.getActiveNetworkInfo();
				if (mNetworkInfo != null) {
					isOnline = mNetworkInfo.isAvailable();
				}
			}
		} catch (Exception ex) {
		}
		return isOnline;
	}

	/**
	 * 获取Device Id
	 * 
	 * @param context
	 * @return
	 */
	public static synchronized String getDeviceId(Context context) {
		// Synchronized on the class, so concurrent first calls cannot each generate and store a
		// different id.
		SharedPreferences preferences = context.getSharedPreferences("DRANETRA",
				Context.MODE_PRIVATE);
		String udid = preferences.getString("udid", "");
		if (udidIsNull(udid)) {
			// preferences没有记录时，先尝试从系统中获取信息
			TelephonyManager mTelephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			udid = mTelephonyManager.getDeviceId();
			if (udidIsNull(udid)) {
				// WIFI的MAC地址
				WifiManager wm = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				String mac_address = wm.getConnectionInfo().getMacAddress();
				if (mac_address != null && !"02:00:00:00:00:00".equals(mac_address)) {
					try {
						if (mac_address.length() > 0) {
							// nameUUIDFromBytes is deterministic, so the same MAC always yields
							// the same UUID string.
							UUID uuid = UUID.nameUUIDFromBytes(mac_address
									.getBytes("utf8"));
							udid = uuid.toString();
						}
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}
				if (udidIsNull(udid)) {
					udid = Settings.Secure.getString(context.getContentResolver(),
							Settings.Secure.ANDROID_ID);
					// The listed constant, null and empty all fall to a random UUID. Any other
					// ANDROID_ID is turned into a name-based UUID, as the MAC is.
					if (!"9774d56d682e549c".equals(udid) && udid != null
							&& !"".equals(udid)) {
						try {
							UUID uuid = UUID.nameUUIDFromBytes(udid
									.getBytes("utf8"));
							udid = uuid.toString();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						// Changes with each generation, but once it is committed below, later
						// calls return the cached value.
						UUID uuid = UUID.randomUUID();
						udid = uuid.toString();
					}
				}
			}
			if (!udidIsNull(udid))
				preferences.edit().putString("udid", udid).commit();
		}
		return udid;

	}

	private static boolean udidIsNull(String udid) {
		// Ids shorter than 10 characters count as missing, so a 9-character telephony id moves on
		// to the next fallback.
		if (udid == null || "".equals(udid) || udid.length() < 10)
			return true;
		return false;
	}

	// 获取外置SD卡路径
	public static String getSdPath() {

		File fileRoot = Environment.getExternalStorageDirectory();
		String sdpathString = fileRoot.getAbsolutePath();
		if (sdpathString != null) {
			return sdpathString;
		} else {
			File parentFile = Environment.getExternalStorageDirectory()
					.getParentFile();
			if (parentFile.isDirectory()) {
				File[] listFiles = parentFile.listFiles();
				for (File file : listFiles) {
					// Keeps the last entry, in listing order, whose name is sdcard ignoring case
					// or does not contain sdcard. With sdcard, sdcard1 and usb, sdcard1 is skipped
					// and whichever of the other two is listed last wins.
					if (file.getName().equalsIgnoreCase("sdcard")
							|| !file.getName().contains("sdcard")) {
						extSdCardPath = file.getPath();
					}
				}
			}

		}

		return extSdCardPath;
	}

	/**
	 * 将stream转成string
	 * 
	 * @param tInputStream
	 *            流字节数组
	 * @return
	 */
	public static String getStreamString(InputStream tInputStream) {
		try {
			if (tInputStream != null) {
				BufferedReader tBufferedReader = new BufferedReader(
						new InputStreamReader(tInputStream));
				StringBuffer tStringBuffer = new StringBuffer();
				String sTempOneLine = new String("");
				// readLine drops line terminators and nothing is put between lines, so a, newline,
				// b becomes ab. The reader uses the platform default charset, and the caller's
				// stream is not closed here.
				while ((sTempOneLine = tBufferedReader.readLine()) != null) {
					tStringBuffer.append(sTempOneLine);
				}

				return tStringBuffer.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return "";
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return "";
	}

	/***
	 * 读取文件图片
	 * 
	 * @param iamge
	 * @return
	 * @throws IOException
	 */
	public static final byte[] readFileImage(File iamge) throws IOException {
		BufferedInputStream bufferedInputStream = new BufferedInputStream(
				new FileInputStream(iamge));
		// available() is taken as the file length, so a single read must fill the whole array or
		// an IOException is thrown.
		int len = bufferedInputStream.available();
		byte[] bytes = new byte[len];
		int r = bufferedInputStream.read(bytes);
		if (len != r) {
			throw new IOException("读取文件不正确");
		}
		bufferedInputStream.close();
		return bytes;
	}

	/**
	 * 获取当前时间(同北京时间一致)
	 */
	public static Time getCurrentTime() {
		// Starting from GMT makes the result independent of the device time zone. The returned
		// Time still names GMT as its zone while its fields hold UTC+8 wall time.
		Time time = new Time("GMT");
		time.setToNow();
		// Shifts to GMT+8; normalize() carries an hour of 24–31 into the next day, so from 16:00
		// GMT on the date fields move on too.
		time.hour = time.hour + 8;
		time.normalize(false);
		return time;
	}
}
