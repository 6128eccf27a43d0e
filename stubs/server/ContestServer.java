// Stand-in for the photo contest's server: a small in-memory replacement used by the app's runs and tests.
// Run alone with `java stubs/server/ContestServer.java [port]` (default 18093) or start it in-process from tests.
package contest;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ContestServer {

    /** One uploaded photo with its votes. */
    public static class Work {
        public final int id;
        public final String deviceId;
        public String instagramId;
        public int likes, wins, losses;
        public final byte[] image;
        public final long createdSeconds;

        Work(int id, String deviceId, String instagramId, int likes, byte[] image, long createdSeconds) {
            this.id = id;
            this.deviceId = deviceId;
            this.instagramId = instagramId;
            this.likes = likes;
            this.image = image;
            this.createdSeconds = createdSeconds;
        }

        /** Share of this work's duels that it won, 0 when it has no votes yet. */
        public int defeatPercent() {
            int votes = wins + losses;
            return votes == 0 ? 0 : wins * 100 / votes;
        }
    }

    private record Reply(int status, String type, byte[] body) {
        static Reply json(int status, String json) {
            return new Reply(status, "application/json; charset=utf-8", json.getBytes(UTF_8));
        }
    }

    private static final int DEFAULT_PORT = 18093;
    private static final int PAGE_SIZE = 6;
    private static final int DEVICE_LIMIT = 50;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(ZoneOffset.UTC);
    private static final Reply NOT_FOUND = new Reply(404, "text/plain; charset=utf-8", new byte[0]);
    private static final Reply SUCCESS = Reply.json(200, "{\"success\":true}");
    private static final Pattern BANNER = Pattern.compile("\"banner\"\\s*:\\s*\"([^\"]+)\"");

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<Integer, Work> works = new TreeMap<>();
    private final Random random = new Random();
    private int nextId = 1;
    private String campaign;
    /** The folder of the campaign file, which holds the banner that the campaign names. */
    private final Path campaignFolder;

    public ContestServer(int port, Path campaignFile) throws IOException {
        campaignFolder = campaignFile.toAbsolutePath().getParent();
        campaign = Files.readString(campaignFile, UTF_8);
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    public synchronized int addWork(String deviceId, String instagramId, int likes, byte[] image) {
        int id = nextId++;
        works.put(id, new Work(id, deviceId, instagramId, likes, image, Instant.now().getEpochSecond()));
        return id;
    }

    public synchronized List<Work> works() {
        return new ArrayList<>(works.values());
    }

    public synchronized void setCampaign(String json) {
        campaign = json;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            Reply reply = route(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(),
                    query(exchange.getRequestURI().getRawQuery()), body);
            exchange.getResponseHeaders().set("Content-Type", reply.type());
            exchange.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
            exchange.getResponseBody().write(reply.body());
        } finally {
            exchange.close();
        }
    }

    private synchronized Reply route(String request, Map<String, String> query, byte[] body) {
        return switch (request) {
            case "GET /campaign" -> campaign == null ? NOT_FOUND : Reply.json(200, campaign);
            case "GET /rank" -> rank();
            case "GET /works" -> page(query.getOrDefault("deviceId", ""), Integer.parseInt(query.getOrDefault("page", "1")));
            case "POST /delete" -> delete(query.getOrDefault("deviceId", ""), query.getOrDefault("ids", ""));
            case "POST /upload" -> upload(query.getOrDefault("deviceId", ""), query.getOrDefault("instagramId", ""), body);
            case "GET /vote/pair" -> pair();
            case "POST /vote" -> vote(Integer.parseInt(query.getOrDefault("winner", "0")),
                    Integer.parseInt(query.getOrDefault("loser", "0")));
            default -> request.startsWith("GET /images/") ? image(request.substring("GET /images/".length())) : banner(request);
        };
    }

    private Reply rank() {
        List<Work> ranked = new ArrayList<>(works.values());
        ranked.sort(Comparator.comparingInt((Work w) -> -w.likes).thenComparingInt(w -> w.id));
        return Reply.json(200, array(ranked));
    }

    private Reply page(String deviceId, int page) {
        List<Work> own = works.values().stream().filter(w -> deviceId.equals(w.deviceId))
                .sorted(Comparator.comparingInt((Work w) -> -w.id)).collect(Collectors.toList());
        int total = own.size();
        int from = Math.min(Math.max(page - 1, 0) * PAGE_SIZE, total);
        List<Work> shown = own.subList(from, Math.min(from + PAGE_SIZE, total));
        return Reply.json(200, "{\"totalCount\":" + total + ",\"totalPage\":" + (total + PAGE_SIZE - 1) / PAGE_SIZE
                + ",\"detailWorksList\":" + array(shown) + "}");
    }

    private Reply delete(String deviceId, String ids) {
        for (String id : ids.split(",")) {
            if (id.isBlank()) {
                continue;
            }
            Work work = works.get(Integer.parseInt(id.trim()));
            if (work != null && deviceId.equals(work.deviceId)) {
                works.remove(work.id);
            }
        }
        return SUCCESS;
    }

    private Reply upload(String deviceId, String instagramId, byte[] image) {
        long held = works.values().stream().filter(w -> deviceId.equals(w.deviceId)).count();
        if (held >= DEVICE_LIMIT) {
            return Reply.json(200, "{\"success\":false,\"limitReached\":true}");
        }
        addWork(deviceId, instagramId, 0, image);
        return Reply.json(200, "{\"success\":true,\"limitReached\":false}");
    }

    private Reply image(String id) {
        Work work;
        try {
            work = works.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return NOT_FOUND;
        }
        return work == null ? NOT_FOUND : new Reply(200, "application/octet-stream", work.image);
    }

    private Reply banner(String request) {
        Matcher named = BANNER.matcher(campaign == null ? "" : campaign);
        if (!named.find() || !request.equals("GET /" + named.group(1))) {
            return NOT_FOUND;
        }
        try {
            return new Reply(200, "image/png", Files.readAllBytes(campaignFolder.resolve(named.group(1))));
        } catch (IOException e) {
            return NOT_FOUND;
        }
    }

    private Reply pair() {
        List<Work> all = new ArrayList<>(works.values());
        if (all.size() < 2) {
            return Reply.json(200, array(all));
        }
        int first = random.nextInt(all.size());
        int second = random.nextInt(all.size() - 1);
        if (second >= first) {
            second++;
        }
        return Reply.json(200, array(List.of(all.get(first), all.get(second))));
    }

    private Reply vote(int winnerId, int loserId) {
        Work winner = works.get(winnerId);
        Work loser = works.get(loserId);
        if (winner == null || loser == null) {
            return Reply.json(404, "{\"success\":false}");
        }
        winner.likes++;
        winner.wins++;
        loser.losses++;
        return SUCCESS;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, UTF_8), URLDecoder.decode(value, UTF_8));
        }
        return params;
    }

    private static String array(List<Work> list) {
        return list.stream().map(ContestServer::json).collect(Collectors.joining(",", "[", "]"));
    }

    private static String json(Work work) {
        return "{\"workId\":" + work.id
                + ",\"imgUrl\":" + string("images/" + work.id)
                + ",\"likesCount\":" + work.likes
                + ",\"defeatCount\":" + work.defeatPercent()
                + ",\"instagramId\":" + string(work.instagramId == null ? "" : work.instagramId)
                + ",\"createTime\":" + string(DAY.format(Instant.ofEpochSecond(work.createdSeconds))) + "}";
    }

    private static String string(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            switch (c) {
                case '"' -> out.append("\\\"");
                case '\\' -> out.append("\\\\");
                default -> out.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
        }
        return out.append('"').toString();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        ContestServer contest = new ContestServer(port, Path.of("stubs/server/campaign.json"));
        contest.start();
        System.out.println("Contest server listening on http://localhost:" + contest.server.getAddress().getPort());
    }
}
