/*
 * Checks Client.sendClientNotice against a listener on local port 8000. The method is given only
 * the host, so a whole answer must yield its notice and a truncated one must yield an empty
 * string.
 */
package com.tencent.tmgp.burstyx.zero.client;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import server.NoticeStandIn;

public class ClientNoticeTest {

	@Test
	public void sendsTheNoticeRequestAndReturnsTheNoticeAnswered() throws Exception {
		NoticeStandIn server = new NoticeStandIn(8000, "明日维护");
		server.start();
		try {
			assertEquals("明日维护", Client.sendClientNotice(1, "127.0.0.1"));
		} finally {
			// Closing in finally frees port 8000 for the other test.
			server.close();
		}
	}

	@Test
	public void anAnswerCutShortGivesAnEmptyNotice() throws Exception {
		try (ServerSocket server = new ServerSocket(8000)) {
			new Thread(() -> {
				try (Socket client = server.accept()) {
					// Consumes the client's request before answering, as the notice server does.
					client.getInputStream().read(new byte[2048]);
					// an AMF3 object marker and the start of its traits, then nothing
					client.getOutputStream().write(new byte[] { 0x0a, 0x0b });
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}).start();
			assertEquals("", Client.sendClientNotice(1, "127.0.0.1"));
		}
	}
}
