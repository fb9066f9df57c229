/*
 * Runs a loopback TCP server on its own thread that bridges a game client and a login/payment SDK.
 * run binds the first free local port from its start value upward and records that port in a file
 * under Constants.ResDir. It then clears lock and serves one client at a time. Incoming packets
 * carry a 2-byte big-endian length, a type byte and a payload; each complete packet is copied and
 * posted to handler with the type as its what code. executeData decodes such a packet and
 * dispatches to login, charge and the other handlers. Replies use the same framing through
 * sendDataToClient, which drops them when no client is connected.
 */
package com.tencent.tmgp.burstyx.zero;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.drarovex.guusdk.api.login.LoginPlugin;
import com.drarovex.guusdk.api.pay.PayPlugin;
import com.drarovex.guusdk.inter.login.ILoginCallback;
import com.drarovex.guusdk.inter.pay.IPayCallback;
import com.tencent.tmgp.burstyx.zero.constant.Constants;
import com.tencent.tmgp.burstyx.zero.update.FileInfo;
import com.tencent.tmgp.burstyx.zero.update.UpdateManager;
import com.tencent.tmgp.burstyx.zero.util.CommonUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

public class Platform extends Thread {
	
	/**
	 * Set by each constructor call; the static alert uses it as the dialog's context.
	 */
	private static Activity currentActivity;
	
	private static IPayCallback iPayCallback = null;
	private static ILoginCallback iLoginCallback = null;
	
	private Activity act;
	private Handler handler;
	
	/**
	 * Reported to the client in the device info JSON.
	 */
	public static int time;
	
	/**
	 * The connection currently served. It is null before the first accept and after a disconnect,
	 * and sendDataToClient then sends nothing.
	 */
	private Socket client;
	
	/**
	 * Type bytes written at offset 2 of outgoing packets.
	 */
	public static final byte
		SEND_CONNECT = 7,
		SEND_INIT = 1,
		SEND_LOGIN_USER = 2,
		SEND_RELOGIN_USER = 3,
		SEND_CHARGE = 4,
		SEND_EXIT = 5,
		SEND_LOGOUT_USER = 6,
		SEND_LOG = 100;
	
	/**
	 * Type bytes read from offset 2 of incoming packets by executeData.
	 */
	public static final byte 
		ACCEPT_INIT = 1,
		ACCEPT_LOGIN_USER = 2,
		ACCEPT_RELOGIN_USER = 3,
		ACCEPT_FLOW_VIEW = 4,
		ACCEPT_CHARGE = 5,
		ACCEPT_COST_GOLD = 6,
		ACCEPT_LOGIN_ROLE = 7,
		ACCEPT_SHOW_EXIT_VIEW = 8,
		ACCEPT_LOGOUT_USER = 9,
		ACCEPT_RESTART = 10,
		ACCEPT_ROLE_CREATE = 11,
		ACCEPT_ROLE_LEVEL_UP = 12,
		
		ACCEPT_ALERT = 100;
	
	public static final int MSG_INIT = 100;
	
	private boolean _isInit = false;
	
	/**
	 * Stays true until run has bound the server socket and tried the port file write; getLock lets
	 * other threads poll for that point.
	 */
	private volatile boolean lock = true;
	
	public Platform(Activity act, Handler handler) {
		this.act = act;
		currentActivity = act;
		// Both casts require act to be an AppEntry, otherwise construction throws
		// ClassCastException.
		iPayCallback = (AppEntry)act;
		iLoginCallback = (AppEntry)act;
		this.handler = handler;
	}
	
	public void init() {
		// hasGFile guards the statistics call, and writeGFile follows it so the call is tied to
		// that marker.
		if(!StatisticHelper.hasGFile()) {
			StatisticHelper.sendSDKLogin();
			StatisticHelper.writeGFile();
		}
		sendDataToClient(SEND_INIT, 0, "初始化成功");
	}
	
	public boolean isInit() {
		return _isInit;
	}
	
	public void login() {
		CommonUtil.log("login");
		LoginPlugin.loginUI(act, iLoginCallback);
	}
	
	public void relogin() {
		
	}

	public void charge(int amount, String serverId, String serverName, String roleId, String roleName, String productId, String productName, String productDesc,
			String lastMoney, String roleLv, String sociaty, String orderId, String gold) {
		CommonUtil.log("amount:" + amount);
		CommonUtil.log("serverId:" + serverId);
		CommonUtil.log("roleName:" + roleName);
		// The amount arrives in hundredths, e.g. 600 becomes 6.0 and is passed to the SDK as
		// "6.0".
		double t = amount / 100.0;
		PayPlugin.pay(act, iPayCallback, productName, "[" + productName + "]", "" + t, orderId);
	}
	
	public void controlFlowView(boolean b) {
		
	}
	
	public void controlFlowView(byte[] bytes) {
		// Byte 3 is the first payload byte; any non-zero value means true.
		controlFlowView(bytes[3] == 0 ? false : true);
	}
	
	public void costGold(int amount) {
		
	}
	
	public void loginRole(String serverId, String serverName, String roleId, String roleName, String roleLevel,
			String vipLevel, String money) {
		
	}
	
	public void createRole(String serverId, String serverName, String roleId, String roleName, String roleLevel,
			String vipLevel, String money) {
		
	}
	
	public void roleLevelUp(String serverId, String serverName, String roleId, String roleName, String roleLevel,
			String vipLevel, String money) {
		
	}
	
	public void showExitView() {
		CommonUtil.log("showExitView:");
	}
	
	public void logoutUser() {
		
	}
	
	public void exit() {
		
	}
	
	public void release() {
		
	}
	
	public void log(String msg) {
		// room for the length and up to three UTF-8 bytes a char
		byte[] b = new byte[msg.length() * 3 + 2];
		// len counts the 2-byte length prefix plus the UTF-8 bytes, so only that much of b is
		// sent.
		int len = writeString(b, 0, msg, true);
		sendDataToClient(SEND_LOG, b, len);
	}

	public void executeData(byte[] bytes) {
		// Bytes 0–1 are the length prefix, so the type is at 2 and the payload starts at 3.
		int type = bytes[2] & 0xff;
		int pos = 3;
		if(type == ACCEPT_INIT) {
			init();
		} else if(type == ACCEPT_LOGIN_USER) {
			login();
		} else if(type == ACCEPT_RELOGIN_USER) {
			relogin();
		} else if(type == ACCEPT_FLOW_VIEW) {
			controlFlowView(bytes);
		} else if(type == ACCEPT_RESTART) {
			// restart requests are ignored
		} else if(type == ACCEPT_CHARGE) {
			// Charge payload: a 4-byte big-endian amount, then eleven strings each as a 2-byte
			// big-endian length plus UTF-8 bytes, in the order of charge's parameters.
			int amount = readInt(bytes, pos, true);
			pos = pos + 4;
			int len = readUShort(bytes, pos, true);
			pos = pos + 2;
			String serverId = readString(bytes, pos, len);
			pos = pos + len;
			len = readUShort(bytes, pos, true);
			pos = pos + 2;
			String serverName = readString(bytes, pos, len);
			pos = pos + len;
			len = readUShort(bytes, pos, true);
			pos = pos + 2;
			String roleId = readString(bytes, pos, len);
			pos = pos + len;
			len = readUShort(bytes, pos, true);
			pos = pos + 2;
			String roleName = readString(bytes, pos, len);
			pos = pos + len;
			len = readUShort(bytes, pos, true);
			pos = pos + 2;
			String productId = readString(bytes, pos, len);
			pos = pos + len;
			len = readUShort(bytes, pos, true);
			pos = pos + 2;
			String productName = readString(bytes, pos, len);
			pos = pos + len;
			len = readUShort(bytes, pos, true);
			pos = pos + 2;
			String productDesc = readString(bytes, pos, len);
			pos = pos + len;
			len = readUShort(bytes, pos, true);
			pos = pos + 2;
			String lastMoney = readString(bytes, pos, len);
			pos = pos + len;
			len = readUShort(bytes, pos, true);
			pos = pos + 2;
			String roleLv = readString(bytes, pos, len);
			pos = pos + len;
			len = readUShort(bytes, pos, true);
			pos = pos + 2;
			String sociaty = readString(bytes, pos, len);
			pos = pos + len;
			len = readUShort(bytes, pos, true);
			pos = pos + 2;
			String orderId = readString(bytes, pos, len);
			pos = pos + len;
			len = readUShort(bytes, pos, true);
			pos = pos + 2;
			String gold = readString(bytes, pos, len);
			pos = pos + len;
			charge(amount, serverId, serverName, roleId, roleName, productId, productName, productDesc,
					lastMoney, roleLv, sociaty, orderId, gold);
		} else if(type == ACCEPT_COST_GOLD) {
			int gold = readInt(bytes, pos, true);
			costGold(gold);
		} else if(type == ACCEPT_LOGIN_ROLE || type == ACCEPT_ROLE_CREATE || type == ACCEPT_ROLE_LEVEL_UP) {
			// These three types share one layout of seven length-prefixed strings; the type only
			// chooses which handler gets them.
			int len = readUShort(bytes, pos, true);
			pos = pos + 2;
			String serverId = readString(bytes, pos, len);
			pos = pos + len;
			len = readUShort(bytes, pos, true);
			pos = pos + 2;
			String serverName = readString(bytes, pos, len);
			pos = pos + len;
			len = readUShort(bytes, pos, true);
			pos = pos + 2;
			String roleId = readString(bytes, pos, len);
			pos = pos + len;
			len = readUShort(bytes, pos, true);
			pos = pos + 2;
			String roleName = readString(bytes, pos, len);
			pos = pos + len;
			len = readUShort(bytes, pos, true);
			pos = pos + 2;
			String roleLevel = readString(bytes, pos, len);
			pos = pos + len;
			len = readUShort(bytes, pos, true);
			pos = pos + 2;
			String vipLevel = readString(bytes, pos, len);
			pos = pos + len;
			len = readUShort(bytes, pos, true);
			pos = pos + 2;
			String money = readString(bytes, pos, len);
			pos = pos + len;
			if(type == ACCEPT_LOGIN_ROLE) {
				loginRole(serverId, serverName, roleId, roleName, roleLevel, vipLevel, money);
			} else if(type == ACCEPT_ROLE_CREATE) {
				createRole(serverId, serverName, roleId, roleName, roleLevel, vipLevel, money);
			} else if(type == ACCEPT_ROLE_LEVEL_UP) {
				roleLevelUp(serverId, serverName, roleId, roleName, roleLevel, vipLevel, money);
			}
		} else if(type == ACCEPT_SHOW_EXIT_VIEW) {
			showExitView();
		} else if(type == ACCEPT_LOGOUT_USER) {
			logoutUser();
		}  else if(type == ACCEPT_ALERT) {
			// One length-prefixed string, the same shape showAlertMessage builds.
			int len = readUShort(bytes, pos, true);
			pos = pos + 2;
			String msg = readString(bytes, pos, len);
			pos = pos + len;
			alert("msg", msg);
		}
	}
	
	public boolean getLock() {
		return lock;
	}
	
	public void run() {
		int port = 59236;
		ServerSocket server = null;
		boolean o = false;
		while(!o) {
			try {
				// getByName(null) gives the loopback address, so only local processes can connect.
				// A failed bind moves to the next port, e.g. 59236 busy leads to 59237, and the
				// loop retries until one binds.
				server = new ServerSocket(port, 50, InetAddress.getByName(null));
				o = true;
			} catch(Exception e) {
				port++;
				CommonUtil.log("SDK socket error:" + e.getMessage());
			}
		}
		CommonUtil.log("SDK socket open port:" + port);
		o = false;
		try {
			// Stores the bound port in the file named by UpdateManager.SERVER_FILE. Here o is
			// reused as a failure flag.
			FileInfo.writeFileVersion(Constants.ResDir + UpdateManager.SERVER_FILE, port);
		} catch (IOException e) {
			CommonUtil.log("write soket file error message:" + e.getMessage());
			o = true;
		}
		if(!o) {
			CommonUtil.log("SDK socket write soket file success");
		}
		// Cleared even when the file write failed.
		lock = false;
		while(true) {
			try {
				client = server.accept();
				// Each new connection is first sent the SEND_CONNECT packet with
				// Constants.PLATFORM and the device info.
				sendDataToClient(SEND_CONNECT, Constants.PLATFORM, getDeviceInfo());
				byte[] b = new byte[1024];
				int i = 0;
				int num = -1;
				while(true) {
					int d = client.getInputStream().read();
					if(d == -1) {
						client.close();
						client = null;
						break;
					}
					b[i++] = (byte)d;
					// the first two bytes hold the length of the rest of the packet
					if(num == -1 && i >= 2) {
						// num is the total packet size including the prefix, e.g. header bytes 00
						// 05 give 7. The buffer grows when a packet exceeds it and keeps that size
						// for later packets.
						num = readUShort(b, 0, true) + 2;
						if(num > b.length) {
							b = Arrays.copyOf(b, num);
						}
					}
					// A complete packet is dispatched, and the counters reset so the same buffer
					// collects the next packet.
					if(num == i) {
						executeProtocol(b, i);
						i = 0;
						num = -1;
					}
				}
			} catch(Exception e) {
				CommonUtil.log("SDK socket error:" + e.getMessage());
				try {
					client.close();
				} catch(Exception ignored) {
				}
			}
		}
	}
	
	private String getDeviceInfo() {
		// Values are concatenated into the JSON without escaping.
		String info = "{\"imei\":\"" + StatisticHelper.getImei() + "\",\"mac\":\"" + StatisticHelper.getMAC() + "\",\"os_version\":\"" + Build.VERSION.RELEASE + "\",\"model\":\"" + Build.MODEL + "\",\"isFirstInstall\":\"" + AppEntry.isFirstInstall + "\",\"utma\":\"" + StatisticHelper.getUtma() + "\",\"time\":\"" + time + "\"}";
		return info;
	}
	
	private void executeProtocol(byte[] b, int len) {
		int type = b[2] & 0xff;
		Message m = handler.obtainMessage(type);
		// Cloned because run overwrites b with the next packet while the handler may still hold
		// this message.
		m.obj = b.clone();
		handler.sendMessage(m);
	}
	
	private int readUShort(byte[] b, int index, boolean highEnd) {
		int i = b[index++] & 0xff;
		int j = b[index++] & 0xff;
		// E.g. bytes 01 02 read as 258 big-endian or 513 little-endian.
		return highEnd ? (i << 8 ) | j : (j << 8 ) | i;
	}
	
	private void writeShort(byte[] b, int index, int value, boolean highEnd) {
		// Only the low 16 bits of value are stored.
		byte h = (byte)(value >> 8 & 0xff);
		byte l = (byte)(value & 0xff);
		if(highEnd) {
			b[index++] = h;
			b[index++] = l;
		} else {
			b[index++] = l;
			b[index++] = h;
		}
	}
	
	private int readInt(byte[] b, int index, boolean highEnd) {
		int a, b1, b2, b3;
		a = b[index++] & 0xff;
		b1 = b[index++] & 0xff;
		b2 = b[index++] & 0xff;
		b3 = b[index++] & 0xff;
		// E.g. bytes 00 00 02 58 read big-endian give 600.
		return highEnd ? (a << 24) | (b1 << 16) | (b2 << 8) | b3 : (b3 << 24) | (b2 << 16) | (b1 << 8) | a;
	}
	
	public void writeInt(byte[] b, int index, int value, boolean highEnd) {
		byte b1 = (byte)(value >> 24 & 0xff);
		byte b2 = (byte)(value >> 16 & 0xff);
		byte b3 = (byte)(value >> 8 & 0xff);
		byte b4 = (byte)(value & 0xff);
		if(highEnd) {
			b[index++] = b1;
			b[index++] = b2;
			b[index++] = b3;
			b[index++] = b4;
		} else {
			b[index++] = b4;
			b[index++] = b3;
			b[index++] = b2;
			b[index++] = b1;
		}
	}
	
	/**
	 * Copies len bytes from index and decodes them as UTF-8; returns "" if decoding throws.
	 */
	private String readString(byte[] b, int index, int len) {
		String s;
		int i = 0;
		byte[] ss = new byte[len];
		while(i < len) {
			ss[i++] = b[index++];
		}
		try {
			s = new String(ss, "UTF-8");
		} catch(Exception e) {
			s = "";
			e.printStackTrace();
		}
		return s;
	}
	
	/**
	 * Writes a 2-byte length and then the UTF-8 bytes. It returns the bytes used, or 0 with
	 * nothing written if encoding fails, and the caller must give enough room.
	 */
	public int writeString(byte[] b, int index, String s, boolean highEnd) {
		int i = 0;
		byte[] ss;
		try {
			ss = s.getBytes("UTF-8");
			
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		int len = ss.length;
		writeShort(b, index, len, highEnd);
		index += 2;
		while(i < len) {
			b[index++] = ss[i++];
		}
		return len + 2;
	}
	
	private void sendDataToClient(byte type, byte[] bytes, int len) {
		if(client == null) {
			return;
		}
		// The prefix counts the type byte plus the payload, e.g. a 10-byte payload gives prefix 11
		// and 13 bytes on the wire.
		byte[] b = new byte[len + 3];
		writeShort(b, 0, len + 1, true);
		b[2] = type;
		for(int i = 0; i < len; i++) {
			b[i + 3] = bytes[i];
		}
		try {
			client.getOutputStream().write(b, 0, len + 3);
			client.getOutputStream().flush();
		} catch (Exception e) {
			CommonUtil.log("SDK socket send error:" + e.getMessage());
		}
	}
	
	public void sendDataToClient(byte type, int m, String s, String info) {
		// Builds a one-key JSON object with s as key and info as value, without escaping.
		String msg = "{\"" + s + "\":\"" + info + "\"}";
		sendDataToClient(type, m, msg);
	}
	
	public void sendDataToClient(byte type, int m, String s) {
		// Payload is a 4-byte big-endian code followed by the length-prefixed string. The whole
		// 1024-byte buffer is sent, trailing zeros included.
		byte[] b = new byte[1024];
		int index = 0;
		writeInt(b, index, m, true);
		index += 4;
		index += writeString(b, index, s, true);
		sendDataToClient(type, b);
		CommonUtil.log("CMD: " + m + ":" + s);
	}
	
	public void sendDataToClient(byte type, byte[] bytes) {
		sendDataToClient(type, bytes, bytes.length);
	}
	
	public static void alert(Activity act, String title, String msg) {
		AlertDialog.Builder alert = new AlertDialog.Builder(act);
		alert.setTitle(title).setMessage(msg).create().show();
	}
	
	public static void alert(String title, String msg) {
		// Uses the activity from the most recent constructor call.
		AlertDialog.Builder alert = new AlertDialog.Builder(currentActivity);
		alert.setTitle(title).setMessage(msg).create().show();
	}
	
	public void showAlertMessage(String msg) {
		// Builds a local packet in the ACCEPT_ALERT shape, with the type at byte 2 and the string
		// from byte 3, so the handler path treats it like an incoming alert. Bytes 0–1 stay zero.
		Message m = handler.obtainMessage(ACCEPT_ALERT);
		byte[] b = new byte[1024];
		b[2] = ACCEPT_ALERT;
		int index = 3;
		writeString(b, index, msg, true);
		m.obj = b;
		handler.sendMessage(m);
	}
}
