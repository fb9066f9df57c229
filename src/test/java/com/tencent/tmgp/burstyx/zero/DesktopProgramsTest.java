/*
 * Runs plain-Java main programs outside Robolectric and checks what they print. printed() swaps
 * System.out for a UTF-8 buffer, runs the body and waits. It then restores the stream even if the
 * body throws. The tests cover the version printer, the SocketServer on port 59236 and the fixed
 * product list.
 */
package com.tencent.tmgp.burstyx.zero;

import static org.junit.Assert.*;

import air.com.burstyx.rbol.GetVersionCode;

import com.tencent.tmgp.burstyx.zero.vo.Products;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.List;

import org.junit.Test;

public class DesktopProgramsTest {

	/** Runs the body with standard output captured, and gives what it printed. */
	private static String printed(long waitMillis, ThrowingRunnable body) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		try {
			body.run();
			// The wait lets output from other threads, such as the server's, land before the
			// stream is put back.
			Thread.sleep(waitMillis);
		} finally {
			System.setOut(out);
		}
		return bytes.toString("UTF-8");
	}

	interface ThrowingRunnable {
		void run() throws Exception;
	}

	@Test
	public void versionPrint() throws Exception {
		assertEquals("4.0.46", printed(0, () -> GetVersionCode.main(new String[0])).trim());
	}

	@Test
	public void socketServerNumbersItsClientsAndPrintsTheirPackets() throws Exception {
		Thread server = new Thread(() -> SocketServer.main(new String[0]));
		// Daemon, so the server's loop cannot keep the JVM alive after the test.
		server.setDaemon(true);
		String log = printed(500, () -> {
			server.start();
			Thread.sleep(500);
			for (int client = 1; client <= 2; client++) {
				Socket socket = new Socket("127.0.0.1", 59236);
				DataOutputStream out = new DataOutputStream(socket.getOutputStream());
				// Two big-endian bytes give the length 3, then come command 6 and the payload 0,
				// 50, which the server logs as cmd 6: [0, 50].
				out.write(new byte[] { 0, 3, 6, 0, 50 });
				out.flush();
				// The pause lets the server read and print before the close; each connection is
				// numbered in turn, so the two clients appear as 1 and 2.
				Thread.sleep(200);
				socket.close();
			}
		});
		assertTrue(log, log.contains("Server starts..."));
		assertTrue(log, log.contains("Client 1 cmd 6: [0, 50]"));
		assertTrue(log, log.contains("Client 2 cmd 6: [0, 50]"));
		assertTrue(log, log.contains("Client 2 closed"));
	}

	@Test
	public void productListHasTheSixProducts() {
		List<Products.ProductDetail> products = new Products().retrieveProductInfo();
		assertEquals(6, products.size());
		assertEquals("首冲活动", products.get(0).subject);
		assertEquals("0.01", products.get(0).price);
		assertEquals("980钻石", products.get(5).subject);
		assertEquals("98", products.get(5).price);
	}
}
