/*
 * Checks that one Decode call turns a buffer of two whole encoded maps plus a cut-off third into
 * exactly two maps. The cut-off bytes stay in the coder for later.
 */
package com.tencent.tmgp.burstyx.zero.client;

import static org.junit.Assert.*;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class AmfMessageCoderTest {

	private static Message notice(int heroId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "client_notice");
		map.put("heroId", heroId);
		Message message = new Message();
		message.setSendMap(map);
		return message;
	}

	@Test
	public void decodesEveryWholeMapAndKeepsAShortTail() throws Exception {
		Message.AmfMessageCoder coder = new Message.AmfMessageCoder(2048);
		ByteBuffer first = coder.Encode(notice(1));
		ByteBuffer second = coder.Encode(notice(2));
		// Three bytes short of the second encoding, so that message cannot finish decoding.
		int tail = second.limit() - 3;
		ByteBuffer received = ByteBuffer.allocate(first.limit() * 2 + tail);
		// duplicate lets first be copied twice, since put advances the source's position.
		received.put(first.duplicate()).put(first.duplicate()).put(second.array(), 0, tail).flip();

		Message message = coder.Decode(received);

		assertEquals(2, message.list().length);
		assertEquals("client_notice", message.list()[1].get("cmd"));
		// Comparing against the boxed int requires the decoded heroId to come back as an Integer.
		assertEquals(1, message.list()[1].get("heroId"));
		assertTrue(coder.hasRemain());
		assertEquals(tail, coder.DecodeStay().remaining());
	}
}
