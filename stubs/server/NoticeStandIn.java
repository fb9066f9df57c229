/*
 * Stand-in for the game's notice server (a game server, not rebuilt here). On the port given at
 * start it reads each client's AMF3 map with flex-messaging, as client/Message does, prints it,
 * and answers with a map whose "notice" is the text given at start.
 *
 *   java server.NoticeStandIn PORT NOTICE
 */
package server;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.Amf3Input;
import flex.messaging.io.amf.Amf3Output;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class NoticeStandIn extends Thread
{
    private final ServerSocket server;
    private final String notice;

    public NoticeStandIn(int port, String notice) throws IOException
    {
        this.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.notice = notice;
        setDaemon(true);
    }

    public void run()
    {
        while (!server.isClosed())
        {
            try (Socket client = server.accept())
            {
                SerializationContext context = new SerializationContext();
                context.instantiateTypes = false;
                Amf3Input in = new Amf3Input(context);
                in.setInputStream(client.getInputStream());
                System.out.println("notice request " + in.readObject());

                Map<String, Object> answer = new HashMap<String, Object>();
                answer.put("notice", notice);
                // the client reads once, so the answer goes out in one write
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                Amf3Output out = new Amf3Output(new SerializationContext());
                out.setOutputStream(bytes);
                out.writeObject(answer);
                out.flush();
                client.getOutputStream().write(bytes.toByteArray());
            }
            catch (Exception e)
            {
                System.out.println("notice stand-in: " + e);
            }
        }
    }

    public void close() throws IOException
    {
        server.close();
    }

    public static void main(String[] args) throws Exception
    {
        NoticeStandIn standIn = new NoticeStandIn(Integer.parseInt(args[0]), args[1]);
        System.out.println("notice stand-in on 127.0.0.1:" + args[0]);
        standIn.run();
    }
}
