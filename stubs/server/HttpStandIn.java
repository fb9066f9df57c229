/*
 * Stand-in for the SDK, order and update servers (sign-in, billing and game servers, not rebuilt
 * here). On the port given at start it answers each request, GET and POST alike, with the file
 * found under the folder given at start at the request's path (404 where there is none), and
 * prints each request's method, path and body, so a run shows what the app sent.
 *
 *   java server.HttpStandIn PORT FOLDER
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HttpStandIn
{
    /** "METHOD path body" of each request, in the order they came. */
    public final List<String> requests = new CopyOnWriteArrayList<String>();

    private final HttpServer server;

    public HttpStandIn(int port, final File folder) throws IOException
    {
        final String root = folder.getCanonicalPath() + File.separator;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + body;
            System.out.println(request);
            requests.add(request);
            File file = new File(folder, exchange.getRequestURI().getPath());
            if (file.isFile() && file.getCanonicalPath().startsWith(root))
            {
                byte[] answer = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
            }
            else
            {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    public void stop()
    {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException
    {
        new HttpStandIn(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("HTTP stand-in on 127.0.0.1:" + args[0] + ", answering from " + args[1]);
    }
}
