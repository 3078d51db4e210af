// Stand-in for the league sites' and the main site's WordPress-style JSON API, used by tests and
// the start command. One HTTP server per site on 127.0.0.1; every answer is computed from one
// shared in-memory store (the seed plus whatever clients have sent).
package com.zalbevik.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Keeps every site's data in one store and serves it over loopback HTTP. get() builds it once,
 * each per-site server hands requests to serve(), and serve() routes them into league() or
 * mainSite(). All reads and writes of the store happen under this object's lock.
 */
public final class StubServer {
    /**
     * Each name becomes one Site in load(); start() opens a server for these four plus MAIN.
     */
    private static final List<String> LEAGUES = List.of("mlb", "nfl", "nba", "nhl");
    /**
     * TOP is not a seeded category: listPosts accepts it as a filter matching posts whose top flag
     * is set, and postJson appends it to those posts' categories.
     */
    private static final String MAIN = "main", TOP = "newsstand";
    /**
     * Relative to the working directory; the stubserver.seed system property overrides it.
     */
    private static final String DEFAULT_SEED = "stubs/server/seed.json";
    /**
     * Set only after reset, start and pointAppHere have all succeeded, so a failure leaves it null
     * and the next get() tries again.
     */
    private static StubServer instance;

    /**
     * serializeNulls keeps keys such as thumbnail_images present when they are null; Dates go out
     * as "yyyy-MM-dd HH:mm:ss" in the zone that format() uses.
     */
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping()
            .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (d, t, c) ->
                    new JsonPrimitive(format(d, "yyyy-MM-dd HH:mm:ss")))
            .create();
    private final SecureRandom random = new SecureRandom();
    /**
     * Filled by the start thread; url() and pointAppHere look sites up here.
     */
    private final Map<String, HttpServer> servers = new LinkedHashMap<>();

    // The store. Users, cookies, nonces and memberships are global; posts and categories per league.
    private final Map<String, Site> sites = new HashMap<>();
    /**
     * Ids are position plus one, because register numbers each user users.size() + 1 and the list
     * only grows until reset.
     */
    private final List<User> users = new ArrayList<>();
    /**
     * Every login or registration adds a cookie; none expire before reset, and any of them works
     * on every league for comments.
     */
    private final Map<String, User> cookies = new HashMap<>();
    /**
     * Each nonce is single-use: register removes it whether or not the registration succeeds.
     */
    private final Set<String> nonces = new HashSet<>();
    /**
     * E-mails are stored lowercased so the membership lookup ignores case.
     */
    private final Set<String> members = new HashSet<>();
    /**
     * Authors are numbered in first-seen order: seed authors A, B, A give A=1 and B=2.
     */
    private final Map<String, Integer> authorIds = new HashMap<>();
    private final Set<String> down = new HashSet<>();
    /**
     * Comment ids are global across all leagues: one past the highest seeded id, then incremented
     * per submitted comment.
     */
    private int nextCommentId;

    /**
     * After load, posts are sorted newest first; submitted comments are appended to their post.
     */
    private static final class Site { String name; List<Cat> cats = new ArrayList<>(); List<Post> posts = new ArrayList<>(); }
    private static final class Cat { int id; String slug, title; }
    private static final class Post {
        int id; String slug, title, content, excerpt, author; Date date; boolean top;
        /**
         * cats holds slugs that load has checked against the site's categories; image is the
         * seed's JSON object with width and height.
         */
        List<String> cats = new ArrayList<>(); JsonObject image; List<Comment> comments = new ArrayList<>();
    }
    /**
     * parent 0 marks a top-level comment.
     */
    private static final class Comment { int id, parent; String name, content; Date date; }
    private static final class User { int id; String username, email, password, displayName; }
    /**
     * code is the HTTP status; error() answers 200 with status "error", so clients must read the
     * body's status, not only the code.
     */
    private static final class Answer {
        final int code; final Map<String, Object> body;
        Answer(int code, Map<String, Object> body) { this.code = code; this.body = body; }
    }

    // ---- public API -------------------------------------------------------------------------

    public static synchronized StubServer get() {
        if (instance == null) {
            StubServer s = new StubServer();
            // The store is loaded before the servers start, so no request can see it empty.
            s.reset(System.getProperty("stubserver.seed", DEFAULT_SEED));
            s.start();
            // Sets zalbevik.url.<site> for each site, which is how the app finds the ports.
            s.pointAppHere();
            instance = s;
        }
        return instance;
    }

    /**
     * Clears and reloads the store; the servers keep running on the same ports, and load()
     * recomputes nextCommentId.
     */
    public synchronized void reset(String seedPath) {
        sites.clear(); users.clear(); cookies.clear(); nonces.clear(); members.clear(); authorIds.clear(); down.clear();
        try {
            // A null path falls back to the property, then to the default seed.
            load(seedPath == null ? System.getProperty("stubserver.seed", DEFAULT_SEED) : seedPath);
        } catch (IOException e) {
            throw new IllegalStateException("cannot load seed " + seedPath + ": " + e, e);
        }
    }

    public String url(String site) {
        HttpServer s = servers.get(site);
        if (s == null) throw new IllegalArgumentException("unknown site " + site);
        return "http://127.0.0.1:" + s.getAddress().getPort() + "/";
    }

    public void pointAppHere() {
        // Works only after start(), since servers is empty before it.
        for (String site : servers.keySet()) System.setProperty("zalbevik.url." + site, url(site));
    }

    /** While a site is down it answers every request with 503. */
    public synchronized void setDown(String site, boolean isDown) {
        if (isDown) down.add(site); else down.remove(site);
    }

    public synchronized void setMember(String email, boolean member) {
        if (member) members.add(email.toLowerCase()); else members.remove(email.toLowerCase());
    }

    /**
     * Empty for an unknown site or post; otherwise seeded comments first, then submitted ones in
     * order.
     */
    public synchronized List<Map<String, Object>> comments(String site, int postId) {
        List<Map<String, Object>> out = new ArrayList<>();
        Post p = sites.containsKey(site) ? find(sites.get(site), postId) : null;
        if (p != null) for (Comment c : p.comments) out.add(commentJson(c));
        return out;
    }

    public synchronized boolean hasUser(String username) {
        // Matches usernames only, ignoring case; e-mails are not checked.
        return userByLogin(username, false) != null;
    }

    // ---- seed -------------------------------------------------------------------------------

    private void load(String seedPath) throws IOException {
        JsonObject seed = JsonParser.parseString(read(seedPath)).getAsJsonObject();
        String assets = System.getProperty("stubserver.assets", "src/main/assets");
        // One timestamp for the whole load, so all relative ages agree.
        long now = System.currentTimeMillis();
        int maxComment = 0;
        for (String name : LEAGUES) {
            Site site = new Site();
            site.name = name;
            // A league missing from the seed gets its categories from the assets file and no
            // posts.
            JsonObject s = seed.has(name) ? seed.getAsJsonObject(name) : new JsonObject();
            JsonArray cats = s.has("categories") ? s.getAsJsonArray("categories")
                    : JsonParser.parseString(read(assets + "/" + name + "_teams.json")).getAsJsonObject().getAsJsonArray("categories");
            // Gson fills id, slug and title from each category object.
            for (JsonElement e : cats) site.cats.add(gson.fromJson(e, Cat.class));
            for (JsonElement e : s.has("posts") ? s.getAsJsonArray("posts") : new JsonArray()) {
                JsonObject o = e.getAsJsonObject();
                Post p = new Post();
                p.id = o.get("id").getAsInt();
                p.slug = o.get("slug").getAsString();
                p.title = o.get("title").getAsString();
                p.content = o.get("content").getAsString();
                p.author = o.has("author") ? o.get("author").getAsString() : "Staff";
                // putIfAbsent keeps an author's first number, so repeats don't shift later ones.
                authorIds.putIfAbsent(p.author, authorIds.size() + 1);
                p.excerpt = o.has("excerpt") ? o.get("excerpt").getAsString() : excerptOf(p.content);
                // minutes_ago of 90 places the post 5,400,000 ms before now; without it the post
                // is 60 minutes old.
                p.date = new Date(now - 60_000L * (o.has("minutes_ago") ? o.get("minutes_ago").getAsLong() : 60));
                p.top = o.has("top") && o.get("top").getAsBoolean();
                p.image = o.has("image") ? o.getAsJsonObject("image") : null;
                for (JsonElement c : o.has("categories") ? o.getAsJsonArray("categories") : new JsonArray()) {
                    // An unknown slug aborts the load; reset turns the IOException into an
                    // IllegalStateException.
                    if (cat(site, c.getAsString()) == null) throw new IOException("post " + p.id + ": unknown category " + c);
                    p.cats.add(c.getAsString());
                }
                for (JsonElement ce : o.has("comments") ? o.getAsJsonArray("comments") : new JsonArray()) {
                    JsonObject co = ce.getAsJsonObject();
                    Comment c = new Comment();
                    c.id = co.get("id").getAsInt();
                    c.parent = co.has("parent") ? co.get("parent").getAsInt() : 0;
                    c.name = co.get("name").getAsString();
                    c.content = co.get("content").getAsString();
                    // Comments without minutes_ago are 30 minutes old.
                    c.date = new Date(now - 60_000L * (co.has("minutes_ago") ? co.get("minutes_ago").getAsLong() : 30));
                    p.comments.add(c);
                    maxComment = Math.max(maxComment, c.id);
                }
                site.posts.add(p);
            }
            // reversed() applies to the whole comparator: newest first, and for equal dates the
            // higher id first.
            site.posts.sort(Comparator.comparing((Post p) -> p.date).thenComparingInt(p -> p.id).reversed());
            sites.put(name, site);
        }
        // A seeded maximum of 42 makes the next id 43; with no comments it starts at 1.
        nextCommentId = maxComment + 1;
    }

    /**
     * Tags become spaces and whitespace runs collapse; text over 150 chars is cut at the last
     * space at or before index 150 and gets "...". With a space at index 147, the first 147 chars
     * are kept.
     */
    private static String excerptOf(String html) {
        String text = html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
        if (text.length() <= 150) return text;
        int cut = text.lastIndexOf(' ', 150);
        return text.substring(0, cut > 0 ? cut : 150) + "...";
    }

    // ---- HTTP -------------------------------------------------------------------------------

    private void start() {
        // Servers are created on a daemon thread so their dispatcher threads (which inherit that
        // status) never keep a test JVM alive; main() joins to keep running.
        Thread t = new Thread(() -> {
            try {
                for (String site : List.of("mlb", "nfl", "nba", "nhl", MAIN)) {
                    // Port 0 lets the OS pick a free port; url() reads the real one back.
                    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                    // Each context captures its own site name, so one handler serves every site.
                    server.createContext("/", ex -> serve(site, ex));
                    server.start();
                    servers.put(site, server);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        t.setDaemon(true);
        t.start();
        // join waits until all servers are up and makes the thread's writes to servers visible
        // here.
        try { t.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        // An exception on the start thread never reaches this caller, so a failed bind only shows
        // as fewer than five servers.
        if (servers.size() != 5) throw new IllegalStateException("stub servers failed to start");
    }

    /**
     * Every answer is JSON with an exact Content-Length; any RuntimeException while routing
     * becomes a 500 carrying the exception text.
     */
    private void serve(String site, HttpExchange ex) throws IOException {
        String body;
        // The body is read in full first, even for GET.
        try (InputStream in = ex.getRequestBody()) { body = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
        Answer a;
        try {
            String path = ex.getRequestURI().getPath();
            // "/api/user/register/" becomes "/api/user/register"; the root "/" is kept.
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            // Form fields overwrite query parameters of the same name.
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) q.putAll(query(body));
            synchronized (this) {
                // The down check comes first, so even unknown paths answer 503 while a site is
                // down.
                a = down.contains(site) ? new Answer(503, error("Service unavailable.").body)
                        : site.equals(MAIN) ? mainSite(ex.getRequestMethod(), path, q)
                        : league(sites.get(site), ex.getRequestMethod(), path, q);
            }
        } catch (RuntimeException e) {
            a = new Answer(500, error(e.toString()).body);
        }
        byte[] bytes = gson.toJson(a.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(a.code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    /**
     * Pairs split on '&', empty pairs skipped, a key without '=' gets "", and a later duplicate
     * wins: "a=1&b&a=2" gives a=2, b="".
     */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    // ---- league sites -----------------------------------------------------------------------

    private Answer league(Site s, String method, String path, Map<String, String> q) {
        String json = q.getOrDefault("json", "");
        boolean get = method.equals("GET");
        // Comments are included unless exclude lists them, e.g. exclude=author,comments.
        boolean withComments = !Arrays.asList(q.getOrDefault("exclude", "").split(",")).contains("comments");
        // Comment submission is the only POST a league site accepts.
        if (method.equals("POST") && path.equals("/api/respond/submit_comment")) return submitComment(s, q);
        if (get && path.equals("/")) {
            if (json.equals("get_posts")) return listPosts(s, q);
            // A missing or non-numeric post_id becomes -1, which finds no post.
            if (json.equals("get_post")) return onePost(s, find(s, num(q.get("post_id"), -1)), withComments);
            if (json.equals("get_category_index")) return categoryIndex(s);
        }
        // "/year/month/slug" splits into three segments, matched against each post's date and
        // slug.
        String[] seg = path.substring(1).split("/");
        if (get && seg.length == 3) {
            Post p = null;
            for (Post c : s.posts)
                if (c.slug.equals(seg[2]) && num(seg[0], -1) == year(c) && num(seg[1], -1) == month(c)) p = c;
            if (json.equals("get_post")) return onePost(s, p, withComments);
            // The slug path answers get_posts only with include=comments, listing zero or one
            // post.
            if (json.equals("get_posts") && "comments".equals(q.get("include")))
                return ok("count", p == null ? 0 : 1, "posts", p == null ? List.of() : List.of(postJson(s, p, true)));
        }
        return unknown();
    }

    private Answer listPosts(Site s, Map<String, String> q) {
        // count and page are clamped to at least 1, defaulting to 10 and 1.
        int count = Math.max(1, num(q.get("count"), 10)), page = Math.max(1, num(q.get("page"), 1));
        String filter = q.getOrDefault("category_name", "").trim();
        // query() has already decoded '+' to a space, so the regex splits on either; every listed
        // slug must match (AND).
        List<String> wanted = filter.isEmpty() ? List.of() : Arrays.asList(filter.split("[+ ]+"));
        for (String w : wanted)
            if (!w.equals(TOP) && s.cats.stream().noneMatch(c -> c.slug.equals(w))) return new Answer(404, error("Not found.").body);
        List<Post> hits = new ArrayList<>();
        for (Post p : s.posts)
            if (wanted.stream().allMatch(w -> w.equals(TOP) ? p.top : p.cats.contains(w))) hits.add(p);
        List<Object> out = new ArrayList<>();
        // Long arithmetic keeps page * count from overflowing. With 25 hits, count 10 and page 2
        // this yields indexes 10 to 19, and pages = (25 + 9) / 10 = 3.
        for (long i = (long) (page - 1) * count; i < Math.min(hits.size(), (long) page * count); i++)
            out.add(postJson(s, hits.get((int) i), false));
        // A page past the end gives an empty list with count 0, while count_total still reports
        // every hit.
        return ok("count", out.size(), "count_total", hits.size(),
                "pages", (hits.size() + count - 1) / count, "posts", out);
    }

    private Answer onePost(Site s, Post p, boolean withComments) {
        return p == null ? error("Not found.") : ok("post", postJson(s, p, withComments));
    }

    private Answer categoryIndex(Site s) {
        List<Object> out = new ArrayList<>();
        for (Cat c : s.cats) {
            Map<String, Object> m = catJson(c.id, c.slug, c.title);
            // post_count counts the posts tagged with the slug; TOP is not listed here.
            m.put("post_count", s.posts.stream().filter(p -> p.cats.contains(c.slug)).count());
            out.add(m);
        }
        return ok("count", out.size(), "categories", out);
    }

    /**
     * Checks run in order: cookie, post, non-blank content, then a parent that must be a comment
     * on the same post.
     */
    private Answer submitComment(Site s, Map<String, String> q) {
        User user = cookies.get(q.getOrDefault("cookie", ""));
        if (user == null) return error("Invalid cookie. Please log in again.");
        Post p = find(s, num(q.get("post_id"), -1));
        if (p == null) return error("Post not found.");
        String content = q.getOrDefault("content", "").trim();
        if (content.isEmpty()) return error("Please write a comment.");
        int parent = num(q.get("comment_parent"), 0);
        if (parent != 0 && p.comments.stream().noneMatch(c -> c.id == parent)) return error("Parent comment not found.");
        Comment c = new Comment();
        c.id = nextCommentId++;
        c.parent = parent;
        // A blank name falls back to the username; otherwise the name is stored untrimmed.
        c.name = q.getOrDefault("name", "").trim().isEmpty() ? user.username : q.get("name");
        c.content = content;
        c.date = new Date();
        p.comments.add(c);
        return ok("id", c.id, "post_id", p.id);
    }

    private Map<String, Object> postJson(Site s, Post p, boolean withComments) {
        List<Object> cats = new ArrayList<>();
        // cat() cannot miss here because load validated every slug.
        for (String slug : p.cats) { Cat c = cat(s, slug); cats.add(catJson(c.id, c.slug, c.title)); }
        if (p.top) cats.add(catJson(1, TOP, "Top Stories"));
        Map<String, Object> author = new LinkedHashMap<>();
        author.put("id", authorIds.get(p.author));
        author.put("slug", slugify(p.author));
        author.put("name", p.author);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("type", "post");
        m.put("slug", p.slug);
        // Site URL plus year/month in format()'s zone plus slug, the same three-segment path
        // league() resolves.
        m.put("url", url(s.name) + format(p.date, "yyyy/MM/") + p.slug + "/");
        m.put("status", "publish");
        m.put("title", p.title);
        // Only tags are stripped; entities stay as they are.
        m.put("title_plain", p.title.replaceAll("<[^>]*>", ""));
        m.put("content", p.content);
        m.put("excerpt", p.excerpt);
        m.put("date", p.date);
        m.put("modified", p.date);
        m.put("categories", cats);
        m.put("author", author);
        // comment_count is present even when the comments list is excluded.
        m.put("comment_count", p.comments.size());
        if (withComments) {
            List<Object> comments = new ArrayList<>();
            for (Comment c : p.comments) comments.add(commentJson(c));
            m.put("comments", comments);
        }
        Map<String, Object> images = null;
        if (p.image != null) {
            images = new LinkedHashMap<>();
            // As on the sites, an image gets only the sizes it is larger than (medium 300, large 1024).
            int longest = Math.max(p.image.get("width").getAsInt(), p.image.get("height").getAsInt());
            // With a longest side of 800 the map gets full, thumbnail and medium (800 > 300 but
            // not > 1024), all pointing to the same image object; a longest side of 0 gives an
            // empty map.
            for (String size : List.of("full", "thumbnail", "medium", "large"))
                if (longest > (size.equals("large") ? 1024 : size.equals("medium") ? 300 : 0)) images.put(size, p.image);
        }
        // Stays null without an image, and serializeNulls still writes the key.
        m.put("thumbnail_images", images);
        m.put("taxonomy_teams", List.of());
        return m;
    }

    private static Map<String, Object> commentJson(Comment c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("name", c.name);
        m.put("url", "");
        m.put("date", c.date);
        m.put("content", c.content);
        m.put("parent", c.parent);
        return m;
    }

    private static Map<String, Object> catJson(int id, String slug, String title) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("slug", slug);
        m.put("title", title);
        return m;
    }

    private static Post find(Site s, int id) {
        for (Post p : s.posts) if (p.id == id) return p;
        return null;
    }

    private static Cat cat(Site s, String slug) {
        for (Cat c : s.cats) if (c.slug.equals(slug)) return c;
        return null;
    }

    // ---- main site --------------------------------------------------------------------------

    private Answer mainSite(String method, String path, Map<String, String> q) {
        boolean get = method.equals("GET"), post = method.equals("POST");
        // A nonce is issued only for controller=user and method=register; token(5) gives 10 hex
        // characters.
        if (get && path.equals("/api/get_nonce") && "user".equals(q.get("controller")) && "register".equals(q.get("method"))) {
            String nonce = token(5);
            nonces.add(nonce);
            return ok("controller", "user", "method", "register", "nonce", nonce);
        }
        if (post && path.equals("/api/user/register")) return register(q);
        if (post && path.equals("/api/user/generate_auth_cookie")) {
            // Login accepts a username or an e-mail, ignoring case; the password must match
            // exactly.
            User u = userByLogin(q.get("username"), true);
            if (u == null || !u.password.equals(q.get("password"))) return error("Invalid username and/or password.");
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("id", u.id);
            user.put("username", u.username);
            user.put("nicename", slugify(u.username));
            user.put("email", u.email);
            user.put("displayname", u.displayName);
            // Every successful login mints a new cookie, and older cookies stay valid.
            return ok("cookie", newCookie(u), "cookie_name", "wordpress_logged_in", "user", user);
        }
        if (get && path.equals("/api/user/validate_auth_cookie"))
            return ok("valid", cookies.containsKey(q.getOrDefault("cookie", "")));
        if (post && path.equals("/api/user/retrieve_password")) {
            // An unknown login gets 404; a known one only gets the message.
            if (userByLogin(q.get("user_login"), true) == null) return new Answer(404, error("User not found.").body);
            return ok("msg", "Link for password reset has been emailed to you. Please check your email.");
        }
        if (post && path.equals("/api/user/membership"))
            return ok("membership", members.contains(q.getOrDefault("json_email", "").toLowerCase()));
        return unknown();
    }

    private Answer register(Map<String, String> q) {
        // The nonce is consumed before validation, so any failed registration needs a fresh nonce.
        if (!nonces.remove(q.getOrDefault("nonce", ""))) return error("Invalid or expired nonce.");
        String username = q.getOrDefault("username", "").trim(), email = q.getOrDefault("json_email", "").trim();
        String password = q.getOrDefault("password", "");
        if (username.isEmpty()) return error("Username is required.");
        if (email.isEmpty()) return error("E-mail address is required.");
        if (password.isEmpty()) return error("Password is required.");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return error("E-mail address is invalid.");
        if (userByLogin(username, false) != null) return error("Username already exists.");
        // With orEmail set, the e-mail is also compared against usernames.
        if (userByLogin(email, true) != null) return error("E-mail address is already in use.");
        User u = new User();
        u.id = users.size() + 1;
        u.username = username;
        u.email = email;
        u.password = password;
        u.displayName = q.getOrDefault("display_name", "").trim().isEmpty() ? username : q.get("display_name").trim();
        users.add(u);
        // Registration logs the user in with a fresh cookie.
        return ok("cookie", newCookie(u), "user_id", u.id);
    }

    /**
     * A null login finds no one; otherwise the first match in registration order wins.
     */
    private User userByLogin(String login, boolean orEmail) {
        if (login == null) return null;
        for (User u : users)
            if (u.username.equalsIgnoreCase(login) || (orEmail && u.email.equalsIgnoreCase(login))) return u;
        return null;
    }

    private String newCookie(User u) {
        String cookie = token(16);
        cookies.put(cookie, u);
        return cookie;
    }

    // ---- helpers ----------------------------------------------------------------------------

    private String token(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    /**
     * Arguments are key, value pairs kept in order after "status".
     */
    private static Answer ok(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "ok");
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return new Answer(200, m);
    }

    /**
     * HTTP 200 by design; callers that need another status wrap .body in a new Answer.
     */
    private static Answer error(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "error");
        m.put("error", message);
        return new Answer(200, m);
    }

    private static Answer unknown() {
        return new Answer(404, error("Unknown method.").body);
    }

    /**
     * Trims first; " 7 " gives 7, while null or "x" gives the fallback.
     */
    private static int num(String s, int fallback) {
        try { return s == null ? fallback : Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return fallback; }
    }

    private static String slugify(String s) {
        // "Staff Writer!" becomes "staff-writer": non-alphanumeric runs turn into one dash, and
        // edge dashes are dropped.
        return s.toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    private static String format(Date d, String pattern) {
        // A new formatter on each call, so server threads never share one; the fixed zone keeps
        // JSON dates, post URLs and the year/month matching consistent.
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
        return f.format(d);
    }

    private static int year(Post p) { return Integer.parseInt(format(p.date, "yyyy")); }

    private static int month(Post p) { return Integer.parseInt(format(p.date, "MM")); }

    private static String read(String path) throws IOException {
        // Reads the whole file as UTF-8; relative paths resolve against the working directory.
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}
