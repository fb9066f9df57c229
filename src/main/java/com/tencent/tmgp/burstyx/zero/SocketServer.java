/*
 * Listens on a fixed TCP port and hands each accepted connection, numbered from 1, to its own
 * ServerThread until an accept throws.
 */
package com.tencent.tmgp.burstyx.zero;

import java.net.ServerSocket;

public class SocketServer {

    public SocketServer() {
        ServerSocket server = null;
        int clientcount = 0;// client counts
        boolean listening = true;

        try {

            server = new ServerSocket(59236);
            System.out.println("Server starts...");
        } catch (Exception e) {
            System.out.println("Can not listen to. " + e);
        }
        // If binding failed, server is still null, so accept throws and this catch ends the
        // constructor.
        try {
            while (listening) {
				// Incremented before accept, so the first client gets number 1.
				clientcount++;

                new ServerThread(server.accept(), clientcount).start();
            }
        } catch (Exception e) {
            System.out.println("Error. " + e);
        }

    }
	
    public static void main(String[] args) {
        new SocketServer();
    }
}
