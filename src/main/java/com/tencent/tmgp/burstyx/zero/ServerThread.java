/*
 * Reads length-prefixed packets from one accepted socket in a loop. It prints each packet's
 * command and the remaining bytes to standard output until the stream ends or fails. The finally
 * block closes the socket on every exit.
 */
package com.tencent.tmgp.burstyx.zero;

import java.io.DataInputStream;
import java.io.EOFException;
import java.net.Socket;
import java.util.Arrays;

/**
 * Prints the packets of one SocketServer client, framed as Platform.run reads them: two bytes,
 * big-endian, give the length of the rest, whose first byte is the command.
 */
public class ServerThread extends Thread {

    private final Socket socket;
    private final int clientNumber;

    public ServerThread(Socket socket, int clientNumber) {
        this.socket = socket;
        this.clientNumber = clientNumber;
    }

    public void run() {
        System.out.println("Client " + clientNumber + " connected: " + socket.getRemoteSocketAddress());
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                // readUnsignedShort reads two big-endian bytes as 0 to 65535: bytes 00 05 give a
                // five-byte packet.
                byte[] packet = new byte[in.readUnsignedShort()];
                in.readFully(packet);
                // An empty packet prints command -1. The mask makes a byte such as 0x82 print as
                // 130, not -126.
                int cmd = packet.length > 0 ? packet[0] & 0xff : -1;
                System.out.println("Client " + clientNumber + " cmd " + cmd + ": "
                        + Arrays.toString(Arrays.copyOfRange(packet, 1, packet.length)));
            }
        } catch (EOFException e) {
            // The peer closing, whether between packets or inside one, ends the loop here.
            System.out.println("Client " + clientNumber + " closed");
        } catch (Exception e) {
            System.out.println("Client " + clientNumber + " error. " + e);
        } finally {
            try {
                socket.close();
            } catch (Exception e) {
            }
        }
    }
}
