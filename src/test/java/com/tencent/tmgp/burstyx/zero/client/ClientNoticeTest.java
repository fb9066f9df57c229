package com.tencent.tmgp.burstyx.zero.client;

import static org.junit.Assert.assertEquals;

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
			server.close();
		}
	}
}
