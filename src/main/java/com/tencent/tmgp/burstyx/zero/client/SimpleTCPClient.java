/*
 * Opens one TCP connection, writes the encoded request, performs a single read of at most 2048
 * bytes and decodes whatever complete AMF3 maps that read holds.
 */
package com.tencent.tmgp.burstyx.zero.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Map;

public class SimpleTCPClient {

	/**
	 * Returns null when the read gets no bytes or the decoded message has no maps. A decoder tail
	 * is copied back into tmp, but no further read follows here.
	 */
	public static Message sendAndReceive(Message sendMessage,String host,int port)
		throws IOException {

		byte[] buffer = new byte[2048];
		ByteBuffer tmp = ByteBuffer.allocate(4096);
		Message.MessageCoder msgCoder = new Message.AmfMessageCoder(2048);

		Socket socket = new Socket();
		Message receiveMsg = null;
		// the socket is closed on every path, which closes its streams too
		try {
			InetSocketAddress remote = new InetSocketAddress(host,port);
			socket.connect(remote);
			socket.setKeepAlive(true);
			socket.setTcpNoDelay(true);
			// A read waiting longer than 40 seconds throws a SocketTimeoutException, which
			// propagates after the finally block closes the socket.
			socket.setSoTimeout(40000);
			socket.setReceiveBufferSize(2048);

			OutputStream out = socket.getOutputStream();
			ByteBuffer sendBuff = msgCoder.Encode(sendMessage);

			Message msg;
			int rlength = 0;
			// array() matches the encoded message exactly because Encode allocates a heap buffer
			// of that length.
			byte[] sendBytes = sendBuff.array();
			out.write(sendBytes,0,(sendBytes.length));
			out.flush();

			InputStream in = socket.getInputStream();
			rlength = in.read(buffer);
			if(rlength>0){
				tmp.put(buffer,0,rlength);
				tmp.flip();
				msg = msgCoder.Decode(tmp);
				if(msg!=null){
					if(msg.list()!=null && msg.list().length>0){
					if(receiveMsg!=null){
						for(Map map:msg.list()){
							receiveMsg.add(map);
						}
					}else{
						receiveMsg = msg;
					}
					}
				}else{
					System.out.println("message error");
				}
				if(msgCoder.hasRemain()){
					ByteBuffer decode_stay = msgCoder.DecodeStay();
					tmp.clear();
					tmp.put(decode_stay);
				}else{
					tmp.clear();
				}
			}
			in.close();
			out.close();
		} finally {
			socket.close();
		}
		return receiveMsg;
	}
}
