/*
 * Asks a TCP server on port 8000 for the notice of a given hero id and returns the notice text
 * taken from the first map of the reply.
 */
package com.tencent.tmgp.burstyx.zero.client;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Client {

	static int DEFAULT_PORT=8000;
	static final String IP="127.0.0.1";

	/**
	 * The request is a single map whose cmd key names the command and whose heroId key carries the
	 * argument.
	 */
	private static Message clientNoticeMsg(int heroId){
		Message msg = new Message();
		HashMap msgObj = new HashMap();
		msgObj.put("cmd","client_notice");
		msgObj.put("heroId",heroId);
		msg.setSendMap(msgObj);
		return msg;
	}

	/**
	 * Returns "" when nothing arrives, when the reply has no maps or when the exchange throws an
	 * IOException, which is printed rather than passed on.
	 */
	public static String sendClientNotice(int heroId,String host){
		String msg="";
		try{
			Message message =SimpleTCPClient.sendAndReceive(clientNoticeMsg(heroId),host,DEFAULT_PORT);
			if(message != null && message.list().length > 0){
				Map mObj = (Map)message.list()[0];
				msg = (String)mObj.get("notice");
			}
			System.out.println(msg);
		}catch (IOException e){
			e.printStackTrace();
		}
		return msg;
	}
	public static void main(String[] args) {
		// the host comes from the first argument; without one, the fixed IP
		sendClientNotice(1, args.length > 0 ? args[0] : "192.168.1.135");
	}
}
