/*
 * Holds one outgoing map and a growing array of received maps, and defines the AMF3 coder that
 * turns them into and out of bytes. Encode serializes only the send map; Decode reads consecutive
 * AMF3 objects from a buffer into a new Message. When the buffer ends partway through an object,
 * Decode keeps the unread tail in buffer_stay and sets hasRemain so the caller can put it in front
 * of the next read. Each Decode clears both, so the tail must be taken before the next call.
 */
package com.tencent.tmgp.burstyx.zero.client;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.Amf3Input;
import flex.messaging.io.amf.Amf3Output;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;

public class Message {
	
	private Map sendMap;    //发送
	public static final String COMMAND_NAME = "cmd";
		
	private Map[] list = null;	
	private int cmd_count = 0;
	
	public Map[] list() {
		return list;
	}

	public void setList(Map[] list) {
		this.list = list;
	}

	/**
	 * Builds a new array one slot longer and copies the existing maps across, so with two maps
	 * stored the third add makes a three-element array ending in obj.
	 */
	public void add(Map obj){
		Map[] tmpList = null;
		
		tmpList = new Map[++cmd_count];		
		int i = 0;
		if(list!=null){
			for(Map map: list){
				tmpList[i] = map;
				i++;
			}
		}		
		tmpList[i] = obj;
		
		list = tmpList;
	}

	public Map getSendMap() {
		return sendMap;
	}

	public void setSendMap(Map sendMap) {
		this.sendMap = sendMap;
	}

	public static class AmfMessageCoder implements Message.MessageCoder {

		private Amf3Input amfin;
		private Amf3Output amfout;
		private ByteBuffer buffer_stay;
		private int size;
		private boolean hasRemain;

		public  AmfMessageCoder(){
		}

		/**
		 * size caps how large a leftover tail Decode will keep; the input context turns off type
		 * instantiation so typed AMF objects are not mapped onto Java classes.
		 */
		public AmfMessageCoder(int size){
			this.size = size;
			buffer_stay = ByteBuffer.allocateDirect(size);
			amfin =  new Amf3Input(inputContext());
			amfout = new Amf3Output(new SerializationContext());
		}

		public void init(int size){
			this.size = size;
			buffer_stay = ByteBuffer.allocateDirect(size);
			amfin =  new Amf3Input(inputContext());
			amfout = new Amf3Output(new SerializationContext());
		}

		private static SerializationContext inputContext(){
			SerializationContext context = new SerializationContext();
			context.instantiateTypes = false;
			return context;
		}

		public ByteBuffer DecodeStay(){
			return buffer_stay;
		}

		public boolean hasRemain(){
			return hasRemain;
		}

		/**
		 * Expects the buffer's position at 0, since its limit is taken as the byte count. For 100
		 * bytes holding a 60-byte object and a cut-off second one, the first read leaves 40
		 * available, the second hits EOF, and bytes 60 to 99 go into buffer_stay if 40 is below
		 * size. A non-map object ends decoding, keeping the maps read so far.
		 */
		public Message Decode(ByteBuffer buffer) {
			hasRemain = false;
			buffer_stay.clear();
			Object amfObject = null;
			Message msg = new Message();
			int buffer_len = buffer.limit();
			if(buffer_len==0){
				return msg;
			}
			byte[] decodeArray = new byte[buffer_len];
			byte[] tmp = new byte[buffer_len];
			buffer.get(decodeArray,0,buffer_len);
			System.arraycopy(decodeArray,0,tmp,0,tmp.length);
			ByteArrayInputStream byteArray = new ByteArrayInputStream(decodeArray);
			DataInputStream dataInput = new DataInputStream(byteArray);
			amfin.setInputStream(dataInput);
			int available = 0;
			int position;
			try{
				amfin.reset();
				available = amfin.available();
				while (available>0){
					amfObject = amfin.readObject();
					if(amfObject instanceof Map){
						msg.add((Map) amfObject);
					}else{
						throw  new IOException("wrong message");
					}
					amfin.reset();
					available = amfin.available();
				}
			}catch (EOFException e){
				// available still holds the count taken before the failed read, so it marks where
				// the incomplete object began in tmp.
				if(available>0){
					try{
						decodeArray = new byte[available];
						position = tmp.length-available;
						System.arraycopy(tmp,position,decodeArray,0,decodeArray.length);
						if(decodeArray.length<size){
							buffer_stay.put(decodeArray);
							buffer_stay.flip();
							hasRemain = true;
						}
					}catch (Exception ex){
						ex.printStackTrace();
					}

				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return msg;
		}

		/**
		 * Returns a heap buffer sized exactly to the encoded bytes and flipped, so its backing
		 * array holds the whole message and nothing else.
		 */
		public ByteBuffer Encode(Message msg) throws IOException {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(byteOut);
			dataOut.flush();
			amfout.setOutputStream(dataOut);
			amfout.reset();
			amfout.writeObject(msg.getSendMap());
			dataOut.flush();
			byte[] array = byteOut.toByteArray();
			byteOut.close();
			dataOut.close();
			ByteBuffer buffer = ByteBuffer.allocate(array.length);
			buffer.put(array);
			buffer.flip();
			return buffer;
		}
	}

	public interface MessageCoder{
		void init(int size);
		ByteBuffer DecodeStay();
		boolean hasRemain();
		Message Decode(ByteBuffer buffer) throws IOException;
		ByteBuffer Encode(Message msg) throws IOException;
	}
}
