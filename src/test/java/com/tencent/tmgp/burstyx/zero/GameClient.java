package com.tencent.tmgp.burstyx.zero;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

/**
 * Plays the game on the local socket: packets are two bytes (big-endian) giving the length of the
 * rest, whose first byte is the command.
 */
public final class GameClient {

	private final Socket socket;
	private final DataInputStream in;

	/** Connects to the port in port.txt and takes the connect packet (7). */
	public GameClient() throws Exception {
		socket = new Socket("127.0.0.1", AppRun.port());
		// Matches idleUntil's 20 s limit, so a missing packet fails instead of hanging.
		socket.setSoTimeout(20000);
		in = new DataInputStream(socket.getInputStream());
	}

	/** Sends a command; Integer fields go as 4 bytes, Boolean as 1, String as length and UTF-8. */
	public void send(int cmd, Object... fields) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		// Only the low 8 bits of cmd are sent.
		out.writeByte(cmd);
		for (Object field : fields) {
			if (field instanceof Integer) {
				out.writeInt((Integer) field);
			} else if (field instanceof Boolean) {
				out.writeByte((Boolean) field ? 1 : 0);
			} else {
				// Any other type, or null, throws here. writeUTF sends a 2-byte length followed by
				// modified UTF-8.
				out.writeUTF((String) field);
			}
		}
		DataOutputStream packet = new DataOutputStream(socket.getOutputStream());
		// The length covers the command byte and the fields. For example, send(6, 50) gives 1 + 4
		// = 5. Bodies over 65535 bytes do not fit.
		packet.writeShort(body.size());
		body.writeTo(packet);
		packet.flush();
	}

	/** Reads one packet: type, int code, string; runs the app until it comes. */
	public Object[] receive() throws Exception {
		AppRun.idleUntil(() -> {
			try {
				// Polls available() instead of blocking, so the main looper keeps running while
				// the app prepares the packet.
				return in.available() > 0;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		byte[] packet = new byte[in.readUnsignedShort()];
		in.readFully(packet);
		DataInputStream fields = new DataInputStream(new ByteArrayInputStream(packet));
		// Type is a signed byte widened to int, then an int code and a UTF string.
		return new Object[] { (int) fields.readByte(), fields.readInt(), fields.readUTF() };
	}
}
