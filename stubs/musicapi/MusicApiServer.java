// Stand-in for the music API server: api.php?<cat_id|album_id|artist_name|playlist_id>=V&page=N
// gives that page (5 songs) of songs.csv, [] past the end, 400 for a bad query; it serves no audio.
package musicapi;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.*;
import java.nio.file.*;
import java.util.*;

public class MusicApiServer {

    public static HttpServer start(int port) throws IOException {
        List<String> lines = Files.readAllLines(Paths.get("stubs/musicapi/songs.csv"));
        List<String> header = Arrays.asList(lines.remove(0).split(";"));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api.php", exchange -> {
            String[] query = exchange.getRequestURI().getRawQuery().split("[&=]", -1);
            int column = header.indexOf(query[0]), code = 400;
            String body = "bad query";
            if (query.length == 4 && column > 2 && query[2].equals("page") && query[3].matches("[1-9][0-9]*")) {
                List<String> found = new ArrayList<>();
                for (String line : lines) {
                    String[] song = line.split(";");
                    if (song[column].equals(URLDecoder.decode(query[1], "UTF-8"))) {
                        found.add(String.format("{\"id\":\"%s\",\"title\":\"%s\",\"url\":\"%s\",\"artist\":\"%s\"}", (Object[]) song));
                    }
                }
                int from = Math.min(found.size(), Integer.parseInt(query[3]) * 5 - 5);
                body = "{\"songs\":[" + String.join(",", found.subList(from, Math.min(found.size(), from + 5))) + "]}";
                code = 200;
            }
            exchange.sendResponseHeaders(code, body.getBytes().length);
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
    }
}
