// Stand-in for the app's backend (the index.php API and its image host), which can't be had here:
// every ApiService endpoint over HTTP on 127.0.0.1, working on in-memory state; admin content from seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static fi.iki.elonen.NanoHTTPD.newFixedLengthResponse;

public class BackendServer {
    /** One seed record: reserve, group (= attribute category, its list = labels), label, special (its tags = the labels it gathers) or banner entry. */
    public static class Item {
        public String id, name, img, wz_src, zuName, province, url, tx_src;
        public double latitude, longitude;
        public long size;
        public int concerns_num;
        public boolean recommend;
        public List<Item> list = new ArrayList<>();
        public List<String> tags = new ArrayList<>();
    }
    public static class Update { public double version; public long size; public String updatelog; }
    public static class Seed { public Update update; public Item defaults; public List<Item> reserves, groups, labels, specials, banner; }
    public static class User { public int id; public String email, pwd, name, mobile = "", birthday = "", province = "", city = "", tx_src, backgroundImg; }
    public static class Post {
        public int id, uid, width, height, reviewed = 2;
        public String tittle, reserve, attribute, label;
        public List<String> photos = new ArrayList<>(), tags = new ArrayList<>();
        public long time = System.currentTimeMillis();
    }
    public static class Comment { public int id, post, uid, parent; public String content; public long time = System.currentTimeMillis(); }
    public static class Praise { public int uid, post; public long time = System.currentTimeMillis(); }
    public static class Follow { public int id, uid, target; public long time = System.currentTimeMillis(); }
    public static class Msg { public int id, to, from, type, post, isReply, status; public String content = ""; public long time = System.currentTimeMillis(); }

    static class Fail extends Exception { Fail(String m) { super(m); } }
    static class Counted { final int count; final List<?> list; Counted(int c, List<?> l) { count = c; list = l; } }
    interface H { Object run(Map<String, String> q, Map<String, String> files) throws Exception; }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    public final Seed seed;
    public final List<User> users = new ArrayList<>();
    public final List<Post> posts = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    public final List<Praise> praises = new ArrayList<>();
    public final List<Follow> follows = new ArrayList<>();
    public final List<Msg> msgs = new ArrayList<>();
    /** path (e.g. "Home/Register/login") or "*" → meg: that call answers code 400 with this meg. */
    public final Map<String, String> fail = new ConcurrentHashMap<>();
    public final Path dataDir;
    private final Map<String, H> routes = new HashMap<>();
    private final NanoHTTPD http;
    private int seq;

    public BackendServer(int port) throws IOException {
        http = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession s) { return BackendServer.this.serve(s); }
        };
        try (Reader r = new InputStreamReader(BackendServer.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(r, Seed.class);
        }
        dataDir = Files.createTempDirectory("backend");
        Files.createDirectories(dataDir.resolve("storage/images"));
        routes();
    }

    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            s.http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getListeningPort() + "/"; }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in on " + s.baseUrl());
        Thread.currentThread().join();
    }

    private Response serve(IHTTPSession s) {
        String uri = s.getUri();
        return uri.startsWith("/index.php/") ? api(s, uri.substring("/index.php/".length())) : get(uri.substring(1));
    }

    @SuppressWarnings("deprecation")
    private Response api(IHTTPSession s, String path) {
        H h = routes.get(path);
        if (h == null) return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
        Map<String, Object> r = new LinkedHashMap<>();
        Object mes = null;
        try {
            // nanohttpd decodes multipart text parts with the request charset, which OkHttp leaves out.
            String ct = s.getHeaders().get("content-type");
            if (ct != null && ct.startsWith("multipart/") && !ct.contains("charset")) s.getHeaders().put("content-type", ct + "; charset=UTF-8");
            Map<String, String> files = new HashMap<>();
            s.parseBody(files);
            String f = fail.containsKey(path) ? fail.get(path) : fail.get("*");
            if (f != null) throw new Fail(f);
            synchronized (this) { mes = h.run(s.getParms(), files); }
            r.put("code", 200);
            r.put("meg", "成功");
        } catch (Fail e) {
            r.put("code", 400);
            r.put("meg", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            r.put("code", 500);
            r.put("meg", "服务器错误");
        }
        r.put("count", mes instanceof Counted ? ((Counted) mes).count : 0);
        r.put("mes", mes instanceof Counted ? ((Counted) mes).list : mes);
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", GSON.toJson(r));
    }

    private Response get(String rel) {
        try {
            byte[] b = null;
            if (rel.startsWith("h5/") && rel.endsWith(".html")) {
                Item r = find(seed.reserves, rel.substring(3, rel.length() - 5));
                if (r != null) b = ("<html><head><meta charset=\"utf-8\"></head><body><h3>" + r.name + "</h3><p>" + r.province
                        + " · " + r.size + " hm²</p></body></html>").getBytes(StandardCharsets.UTF_8);
            } else if (rel.equals("download/app.apk")) {
                b = new byte[(int) Math.min(Math.max(seed.update.size, 1), 1 << 20)];
            } else if (rel.startsWith("storage/") && !rel.contains("..") && rel.lastIndexOf('.') > rel.lastIndexOf('/')) {
                Path f = dataDir.resolve(rel);
                if (Files.isRegularFile(f)) b = Files.readAllBytes(f);
                else try (InputStream in = BackendServer.class.getResourceAsStream("/backend/" + rel)) { if (in != null) b = bytes(in); }
            }
            if (b != null) return newFixedLengthResponse(Response.Status.OK, mime(rel), new java.io.ByteArrayInputStream(b), b.length);
        } catch (IOException ignored) {
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
    }

    private static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }

    private static String mime(String p) {
        String e = p.substring(p.lastIndexOf('.') + 1).toLowerCase();
        switch (e) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": case "webp": return "image/" + e;
            case "html": return "text/html; charset=UTF-8";
            case "apk": return "application/vnd.android.package-archive";
            default: return "application/octet-stream";
        }
    }

    public void stop() {
        http.stop();
        try {
            Files.walk(dataDir).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
        }
    }

    // ---- helpers ----
    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }
    private static <T> List<Object> map(List<T> l, Function<T, Object> f) { return l.stream().map(f).collect(Collectors.toList()); }
    private static <T> List<T> filter(List<T> l, Predicate<T> f) { return l.stream().filter(f).collect(Collectors.toList()); }
    private static <T> List<T> newest(List<T> l) { List<T> r = new ArrayList<>(l); Collections.reverse(r); return r; }
    private static <T> List<T> page(List<T> l, Map<String, String> q) {
        int n = num(q.get("pages"), 20), from = Math.max(0, num(q.get("p"), 0)) * n;
        return n <= 0 || from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + n)));
    }
    private static int num(String s, int d) { try { return Integer.parseInt(s.trim()); } catch (Exception e) { return d; } }
    private static String str(Map<String, String> q, String k) { String v = q.get(k); return v == null ? "" : v.trim(); }
    private static String s(Object o) { return String.valueOf(o); }
    private static String time(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t)); }
    private static Item find(List<Item> l, String id) { for (Item i : l) if (i.id.equals(id)) return i; return null; }
    private static boolean all(String type) { return type.isEmpty() || type.equals("0"); }

    private User user(int id) { for (User u : users) if (u.id == id) return u; return null; }
    private User user(String id) { return user(num(id, -1)); }
    private User needUser(String id, String meg) throws Fail { User u = user(id); if (u == null) throw new Fail(meg); return u; }
    private Post post(int id) { for (Post p : posts) if (p.id == id) return p; return null; }
    private Post needPost(String id) throws Fail { Post p = post(num(id, -1)); if (p == null) throw new Fail("照片不存在"); return p; }
    private List<Post> visible() { return newest(filter(posts, p -> p.reviewed == 2)); }
    private List<Comment> commentsOf(int post) { return newest(filter(comments, c -> c.post == post)); }
    private List<Praise> praisesOf(int post) { return newest(filter(praises, x -> x.post == post)); }
    private boolean praised(int uid, int post) { return praises.stream().anyMatch(x -> x.uid == uid && x.post == post); }
    private boolean follows(int uid, int target) { return follows.stream().anyMatch(x -> x.uid == uid && x.target == target); }
    private int followers(int uid) { return filter(follows, x -> x.target == uid).size(); }
    private int following(int uid) { return filter(follows, x -> x.uid == uid).size(); }
    private int postCount(int uid) { return filter(visible(), p -> p.uid == uid).size(); }
    private List<Post> published(int uid, int viewer) { return newest(filter(posts, p -> p.uid == uid && (p.reviewed == 2 || viewer == uid))); }
    private List<Post> praisedBy(int uid) {
        List<Post> r = new ArrayList<>();
        for (Praise x : newest(praises)) { Post p = post(x.post); if (x.uid == uid && p != null && p.reviewed == 2) r.add(p); }
        return r;
    }
    private int labelCount(String name) { return filter(visible(), p -> p.tags.contains(name)).size(); }

    private void message(int to, int from, int type, int post, String content, int isReply) {
        if (to == from) return;
        Msg g = new Msg();
        g.id = ++seq; g.to = to; g.from = from; g.type = type; g.post = post; g.content = content; g.isReply = isReply;
        msgs.add(g);
    }

    private String save(String tmp, String name) throws IOException {
        String ext = name != null && name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "png";
        String rel = "storage/images/" + UUID.randomUUID().toString().replace("-", "") + "." + (ext.matches("[a-z0-9]{1,5}") ? ext : "png");
        Files.copy(Paths.get(tmp), dataDir.resolve(rel));
        return rel;
    }

    /** nanohttpd 2.3.1 keys repeated file parts "file[]", "file[]1", "file[]2"...; returns them in sent order. */
    private static List<String> fileKeys(Map<String, String> files, String name) {
        List<String> r = filter(new ArrayList<>(files.keySet()), k -> k.equals(name) || k.startsWith(name) && k.substring(name.length()).matches("\\d+"));
        r.sort(Comparator.comparingInt(k -> num(k.substring(name.length()), -1)));
        return r;
    }

    // ---- JSON shapes ----
    private Map<String, Object> photo(Post p, int viewer) {
        User a = user(p.uid);
        return m("id", s(p.id), "tittle", p.tittle, "width", p.width, "height", p.height, "src", p.photos.get(0), "tx_src", a.tx_src,
                "user_id", s(a.id), "userid", s(a.id), "username", a.name, "name", a.name, "fabulous_num", s(praisesOf(p.id).size()),
                "is_Fabulous", praised(viewer, p.id) ? 1 : 0, "reviewed", p.reviewed, "count", p.photos.size());
    }

    private Map<String, Object> comment(Comment c) {
        User u = user(c.uid);
        Comment par = null;
        for (Comment x : comments) if (x.id == c.parent) par = x;
        return m("id", s(c.id), "user_id", s(c.uid), "name", u.name, "tx_src", u.tx_src, "content", c.content, "time", time(c.time),
                "replyName", par == null ? "" : user(par.uid).name, "is_author", c.uid == post(c.post).uid ? 1 : 0,
                "pid", par == null ? "0" : s(par.id), "concern_id", s(c.post));
    }

    private Map<String, Object> feed(Post p, int viewer) {
        User a = user(p.uid);
        List<Comment> cs = commentsOf(p.id);
        return m("id", s(p.id), "userid", s(a.id), "username", a.name, "name", a.name, "tx_src", a.tx_src, "time", time(p.time),
                "src", p.photos.get(0), "tittle", p.tittle, "photoCount", p.photos.size(), "fabulous_num", praisesOf(p.id).size(),
                "is_Fabulous", praised(viewer, p.id) ? 1 : 0, "is_concern", follows(viewer, a.id) ? 1 : 0,
                "commentCount", s(cs.size()), "commentList", map(cs.subList(0, Math.min(3, cs.size())), this::comment));
    }

    private Map<String, Object> user(User u, int viewer) {
        return m("user_id", s(u.id), "id", s(u.id), "name", u.name, "tx_src", u.tx_src, "is_concern", follows(viewer, u.id) ? 1 : 0,
                "uploadImgNum", postCount(u.id));
    }

    private Map<String, Object> followRow(User u, int viewer, String id) {
        Map<String, Object> r = user(u, viewer);
        r.put("id", id);
        r.put("concern_id", s(u.id));
        r.put("src_num", postCount(u.id));
        r.put("concern_num", following(u.id));
        return r;
    }

    private Map<String, Object> praiseRow(Praise x, int viewer) {
        Map<String, Object> r = user(user(x.uid), viewer);
        Post p = post(x.post);
        r.putAll(m("type", 2, "pid", s(p.id), "imgurl", p.photos.get(0), "content", "", "time", time(x.time), "is_reply", 0, "status", 1));
        return r;
    }

    private Map<String, Object> msg(Msg g) {
        Map<String, Object> r = user(user(g.from), g.to);
        Post p = post(g.post);
        r.putAll(m("id", s(g.id), "type", g.type, "pid", p == null ? "" : s(p.id), "imgurl", p == null ? "" : p.photos.get(0),
                "content", g.content, "time", time(g.time), "is_reply", g.isReply, "status", g.status));
        return r;
    }

    private Map<String, Object> reserve(Item r) {
        List<Post> ps = filter(visible(), p -> r.id.equals(p.reserve));
        int imgs = ps.stream().mapToInt(p -> p.photos.size()).sum(), fab = ps.stream().mapToInt(p -> praisesOf(p.id).size()).sum();
        return m("id", r.id, "wz_src", r.wz_src, "name", r.name, "province", r.province, "count", ps.size(), "longitude", r.longitude,
                "latitude", r.latitude, "concerns_num", r.concerns_num, "imgNum", imgs, "fabulous_num", fab);
    }

    private Map<String, Object> label(Item l) { return m("id", l.id, "name", l.name, "num", labelCount(l.name)); }
    private List<Object> groupRows() { return map(seed.groups, g -> m("img", g.img, "id", g.id, "name", g.name)); }

    // ---- endpoints (ApiService, paths under index.php/) ----
    private void routes() {
        routes.put("Home/Register/email", (q, f) -> {
            String e = str(q, "email");
            if (users.stream().noneMatch(u -> u.email.equals(e))) throw new Fail("该邮箱未注册");
            return "找回邮件已发送";
        });
        routes.put("Home/Register/reg", (q, f) -> {
            String e = str(q, "username"), pwd = q.get("pwd");
            if (e.isEmpty() || pwd == null || pwd.isEmpty()) throw new Fail("请输入邮箱和密码");
            if (users.stream().anyMatch(u -> u.email.equals(e))) throw new Fail("该邮箱已注册");
            User u = new User();
            u.id = ++seq; u.email = e; u.pwd = pwd; u.name = e.contains("@") ? e.substring(0, e.indexOf('@')) : e;
            u.tx_src = seed.defaults.tx_src; u.backgroundImg = seed.defaults.img;
            users.add(u);
            return "注册成功";
        });
        routes.put("Home/Register/login", (q, f) -> {
            String e = str(q, "username");
            User u = users.stream().filter(x -> x.email.equals(e)).findFirst().orElseThrow(() -> new Fail("用户不存在"));
            if (!u.pwd.equals(q.get("pwd"))) throw new Fail("密码错误");
            return user(u, -1);
        });
        routes.put("Home/Api/update_apk", (q, f) -> m("url", baseUrl() + "download/app.apk", "version", seed.update.version,
                "size", seed.update.size, "updatelog", seed.update.updatelog));
        routes.put("Home/Api/index", (q, f) -> {
            int v = num(q.get("user_id"), -1);
            return m("mesStatus", filter(msgs, g -> g.to == v && g.status == 0).size(),
                    "head", map(seed.banner, b -> m("img", b.img, "id", b.id, "url", b.url == null ? "" : b.url)),
                    "body", groupRows(), "list", map(page(visible(), q), p -> photo(p, v)));
        });
        routes.put("Home/Api/lable", (q, f) -> map(page(seed.labels, q), l -> m("id", l.id, "name", l.name)));
        routes.put("Home/Api/lableGroup", (q, f) -> {
            String n = str(q, "name");
            return map(page(filter(visible(), p -> p.tags.contains(n)), q), p -> photo(p, -1));
        });
        routes.put("Home/Api/attribute", (q, f) -> map(page(seed.groups, q), g -> m("id", g.id, "pid", "0", "name", g.name, "lj", "",
                "list", map(g.list, l -> m("id", l.id, "pid", g.id, "name", l.name, "lj", "")))));
        routes.put("Home/Api/reserve", (q, f) -> map(page(seed.reserves, q), this::reserve));
        routes.put("Home/Api/getReserve", (q, f) -> {
            Item r = find(seed.reserves, str(q, "id"));
            if (r == null) throw new Fail("保护区不存在");
            String t = str(q, "type");
            int v = num(q.get("user_id"), -1);
            List<Post> ps = filter(visible(), p -> r.id.equals(p.reserve) && (all(t) || t.equals(p.attribute)));
            return m("group", map(seed.groups, g -> m("id", g.id, "name", g.name)), "info", map(page(ps, q), p -> photo(p, v)));
        });
        routes.put("Home/Api/map", (q, f) -> map(seed.reserves, this::reserve));
        routes.put("Home/Api/reserveZu", (q, f) -> {
            Item r = find(seed.reserves, str(q, "type_id"));
            if (r == null) throw new Fail("保护区不存在");
            return m("id", r.id, "name", r.name, "size", r.size, "latitude", s(r.latitude), "longitude", s(r.longitude),
                    "province", r.province, "h5Url", baseUrl() + "h5/" + r.id + ".html", "list", groupRows());
        });
        routes.put("Home/Api/specialPhoto", (q, f) -> map(page(seed.specials, q), x -> m("id", x.id, "wz_src", x.wz_src, "zuName", x.zuName, "name", x.name)));
        // A special topic lists the visible posts carrying any of the labels its seed entry names.
        routes.put("Home/Api/specialPhotoList", (q, f) -> {
            Item x = find(seed.specials, str(q, "id"));
            return x == null ? new ArrayList<>() : map(page(filter(visible(), p -> p.tags.stream().anyMatch(x.tags::contains)), q), p -> photo(p, -1));
        });
        routes.put("Home/Api/image", (q, f) -> {
            String rid = str(q, "id"), t = str(q, "type");
            List<Object> rows = new ArrayList<>();
            for (Item g : seed.groups) {
                if (!all(t) && !t.equals(g.id)) continue;
                for (Item l : g.list) {
                    List<Post> ps = filter(visible(), p -> g.id.equals(p.attribute) && l.id.equals(p.label) && (rid.isEmpty() || rid.equals(p.reserve)));
                    rows.add(m("id", l.id, "pid", g.id, "type_id", g.id, "img", ps.isEmpty() ? g.img : ps.get(0).photos.get(0),
                            "imgNum", ps.size(), "name", l.name, "zu", g.name, "lj", ""));
                }
            }
            return m("fenZu", map(seed.groups, g -> m("id", g.id, "pid", "0", "name", g.name)), "list", page(rows, q));
        });
        routes.put("Home/Api/imggeList", (q, f) -> {
            String t = str(q, "type_id"), id = str(q, "id");
            int v = num(q.get("user_id"), -1);
            return map(page(filter(visible(), p -> t.equals(p.attribute) && id.equals(p.label)), q), p -> photo(p, v));
        });
        routes.put("Home/Api/uploads", (q, f) -> {
            User u = needUser(q.get("user_id"), "请先登录");
            String title = str(q, "tittle");
            if (title.isEmpty()) throw new Fail("请填写描述");
            if (find(seed.reserves, str(q, "baohuqu_id")) == null) throw new Fail("请选择保护区");
            Item g = find(seed.groups, str(q, "attribute"));
            if (g == null || find(g.list, str(q, "label_id")) == null) throw new Fail("请选择分类");
            List<String> keys = fileKeys(f, "file[]");
            if (keys.isEmpty()) throw new Fail("请选择照片");
            Post p = new Post();
            p.id = ++seq; p.uid = u.id; p.tittle = title; p.reserve = str(q, "baohuqu_id"); p.attribute = g.id; p.label = str(q, "label_id");
            for (String k : keys) p.photos.add(save(f.get(k), q.get(k)));
            BufferedImage im = ImageIO.read(dataDir.resolve(p.photos.get(0)).toFile());
            if (im != null) { p.width = im.getWidth(); p.height = im.getHeight(); }
            for (String t : str(q, "biaoqian").split(",")) {
                String n = t.trim();
                if (n.isEmpty() || p.tags.contains(n)) continue;
                p.tags.add(n);
                if (seed.labels.stream().noneMatch(l -> l.name.equals(n))) {
                    Item l = new Item();
                    l.id = s(seed.labels.stream().mapToInt(x -> num(x.id, 0)).max().orElse(0) + 1);
                    l.name = n;
                    seed.labels.add(l);
                }
            }
            posts.add(p);
            return "发布成功";
        });
        routes.put("Home/Users/person", (q, f) -> {
            User u = needUser(q.get("user_id"), "用户不存在");
            int v = num(q.get("loginUserId"), -1);
            int fab = filter(praises, x -> post(x.post).uid == u.id).size();
            return m("id", s(u.id), "name", u.name, "username", u.email, "mobile", u.mobile, "birthday", u.birthday, "province", u.province,
                    "city", u.city, "concerns_num", s(followers(u.id)), "fabulous_num", s(fab), "releaseNum", published(u.id, v).size(),
                    "zanNum", praisedBy(u.id).size(), "uploadImgNum", s(postCount(u.id)), "backgroundImg", u.backgroundImg,
                    "tx_src", u.tx_src, "is_concern", follows(v, u.id) ? 1 : 0);
        });
        routes.put("Home/Concern/myReleaseImg", (q, f) -> {
            int uid = num(q.get("user_id"), -1), v = num(q.get("loginUserId"), -1);
            List<Post> ps = "1".equals(str(q, "type")) ? published(uid, v) : praisedBy(uid);
            return map(page(ps, q), p -> photo(p, v));
        });
        routes.put("Home/Users/editHedimg", (q, f) -> {
            User u = needUser(q.get("user_id"), "请先登录");
            List<String> keys = fileKeys(f, "headimg[]");
            if (keys.isEmpty()) throw new Fail("请选择图片");
            String rel = save(f.get(keys.get(0)), q.get(keys.get(0)));
            if ("2".equals(str(q, "type_id"))) u.backgroundImg = rel; else u.tx_src = rel;
            return rel;
        });
        routes.put("Home/Users/editPwd", (q, f) -> {
            User u = needUser(q.get("user_id"), "请先登录");
            if (!u.pwd.equals(q.get("password"))) throw new Fail("原密码错误");
            String n = q.get("repassword");
            if (n == null || n.isEmpty()) throw new Fail("请输入新密码");
            u.pwd = n;
            return "修改成功";
        });
        routes.put("Home/Users/editUser", (q, f) -> {
            User u = needUser(q.get("user_id"), "请先登录");
            // "" keeps the stored value: the app sends only what was changed on this visit.
            if (!str(q, "mobile").isEmpty()) u.mobile = str(q, "mobile");
            if (!str(q, "name").isEmpty()) u.name = str(q, "name");
            if (!str(q, "province").isEmpty()) u.province = str(q, "province");
            if (!str(q, "city").isEmpty()) u.city = str(q, "city");
            if (!str(q, "birthday").isEmpty()) u.birthday = str(q, "birthday");
            return "修改成功";
        });
        routes.put("Home/Details/imgDetails", (q, f) -> {
            Post p = needPost(q.get("id"));
            int v = num(q.get("user_id"), -1);
            User a = user(p.uid);
            List<Comment> cs = commentsOf(p.id);
            List<Praise> pr = praisesOf(p.id);
            return m("id", s(p.id), "name", a.name, "time", time(p.time), "tittle", p.tittle, "src", p.photos.get(0),
                    "is_Fabulous", praised(v, p.id) ? 1 : 0, "is_concern", follows(v, a.id) ? 1 : 0, "fabulous_num", pr.size(),
                    "fabulous", map(pr, x -> m("user_id", s(x.uid), "tx_src", user(x.uid).tx_src)), "userid", s(a.id), "tx_src", a.tx_src,
                    "photoCount", p.photos.size(), "photo", p.photos, "commentCount", s(cs.size()), "commentList", map(page(cs, q), this::comment));
        });
        routes.put("Home/Concern/memebrComment", (q, f) -> {
            User u = needUser(q.get("user_id"), "请先登录");
            Post p = needPost(q.get("pic_id"));
            String content = str(q, "content");
            if (content.isEmpty()) throw new Fail("请输入评论内容");
            Comment par = null;
            if (!str(q, "pid").isEmpty()) {
                int pid = num(q.get("pid"), -1);
                par = comments.stream().filter(x -> x.id == pid && x.post == p.id).findFirst().orElseThrow(() -> new Fail("评论不存在"));
            }
            Comment c = new Comment();
            c.id = ++seq; c.post = p.id; c.uid = u.id; c.parent = par == null ? 0 : par.id; c.content = content;
            comments.add(c);
            if (par == null) message(p.uid, u.id, 3, p.id, content, 0); else message(par.uid, u.id, 3, p.id, content, 1);
            return "评论成功";
        });
        // type 1 = follow (concern_id = target uid), 2 = praise (pid = post id), as every caller sends them.
        routes.put("Home/Concern/memberConcern", (q, f) -> {
            User u = needUser(q.get("user_id"), "请先登录");
            if ("1".equals(str(q, "type"))) {
                User o = needUser(q.get("concern_id"), "用户不存在");
                if (o.id == u.id) throw new Fail("不能关注自己");
                if (follows(u.id, o.id)) throw new Fail("已关注");
                Follow x = new Follow();
                x.id = ++seq; x.uid = u.id; x.target = o.id;
                follows.add(x);
                msgs.removeIf(g -> g.type == 1 && g.from == u.id && g.to == o.id);
                message(o.id, u.id, 1, 0, "", 0);
                return "关注成功";
            }
            if (!"2".equals(str(q, "type"))) throw new Fail("参数错误");
            Post p = needPost(q.get("pid"));
            if (praised(u.id, p.id)) throw new Fail("已点赞");
            Praise x = new Praise();
            x.uid = u.id; x.post = p.id;
            praises.add(x);
            message(p.uid, u.id, 2, p.id, "", 0);
            return "点赞成功";
        });
        routes.put("Home/Concern/cancelConcern", (q, f) -> {
            User u = needUser(q.get("user_id"), "请先登录");
            if ("1".equals(str(q, "type"))) {
                int t = num(q.get("concern_id"), -1);
                if (!follows.removeIf(x -> x.uid == u.id && x.target == t)) throw new Fail("未关注");
                return "取消关注成功";
            }
            int pid = num(q.get("pid"), -1);
            if (!praises.removeIf(x -> x.uid == u.id && x.post == pid)) throw new Fail("未点赞");
            return "取消点赞成功";
        });
        routes.put("Home/Concern/concernIndex", (q, f) -> {
            int v = num(q.get("user_id"), -1);
            String k = str(q, "name");
            List<Post> ps;
            if (k.isEmpty()) {
                ps = filter(visible(), p -> follows(v, p.uid));
                if (ps.isEmpty()) ps = filter(visible(), p -> p.uid != v); // recommended: is_concern 0 → "推荐"
            } else {
                ps = filter(visible(), p -> p.tittle.contains(k) || p.tags.stream().anyMatch(t -> t.contains(k)) || user(p.uid).name.contains(k));
            }
            return map(page(ps, q), p -> feed(p, v));
        });
        routes.put("Home/Concern/allConcerns", (q, f) -> {
            int v = num(q.get("user_id"), -1);
            List<Follow> fs = newest(filter(follows, x -> x.uid == v));
            if (!fs.isEmpty()) return map(page(fs, q), x -> followRow(user(x.target), v, s(x.id)));
            return map(page(filter(newest(users), u -> u.id != v), q), u -> followRow(u, v, "")); // recommended: id "" → "推荐"
        });
        routes.put("Home/Api/searchUser", (q, f) -> {
            int v = num(q.get("user_id"), -1);
            String k = str(q, "name");
            List<User> us = filter(newest(users), u -> u.id != v && u.name.contains(k));
            if (k.isEmpty()) us.sort(Comparator.comparingInt(u -> -followers(u.id)));
            return map(page(us, q), u -> {
                Map<String, Object> r = user(u, v);
                r.put("concern_ta", s(following(u.id)));
                r.put("concerns_num", s(followers(u.id)));
                return r;
            });
        });
        routes.put("Home/Api/searchBq", (q, f) -> {
            String k = str(q, "name");
            if (!k.isEmpty()) return map(page(filter(seed.labels, l -> l.name.contains(k)), q), this::label);
            List<Item> hot = new ArrayList<>(seed.labels);
            hot.sort(Comparator.comparingInt(l -> -labelCount(l.name)));
            return m("recommend", map(filter(seed.labels, l -> l.recommend), this::label), "hot", map(page(hot, q), this::label));
        });
        routes.put("Home/Concern/concernList", (q, f) -> {
            int uid = num(q.get("user_id"), -1), v = num(q.get("loginUserId"), -1);
            if (num(q.get("type"), 0) == 2) {
                List<Praise> pr = newest(filter(praises, x -> post(x.post).uid == uid));
                return new Counted(pr.size(), map(page(pr, q), x -> praiseRow(x, v)));
            }
            List<Follow> fs = newest(filter(follows, x -> x.target == uid));
            return new Counted(fs.size(), map(page(fs, q), x -> user(user(x.uid), v)));
        });
        routes.put("Home/Mes/index", (q, f) -> {
            int v = num(q.get("user_id"), -1), t = num(q.get("type"), 4);
            return map(page(newest(filter(msgs, g -> g.to == v && (t == 4 || g.type == t))), q), this::msg); // 4 = all kinds
        });
        routes.put("Home/Mes/mesStatus", (q, f) -> {
            int v = num(q.get("user_id"), -1), id = num(q.get("mes_id"), -1);
            List<Msg> gs = filter(msgs, g -> g.to == v && g.id == id);
            if (gs.isEmpty()) throw new Fail("消息不存在");
            gs.forEach(g -> g.status = 1);
            return "";
        });
        routes.put("Home/Concern/coverGiveList", (q, f) -> {
            Post p = needPost(q.get("pid"));
            int v = num(q.get("user_id"), -1); // the author's uid, as the app sends it
            List<Praise> pr = praisesOf(p.id);
            return new Counted(pr.size(), map(page(pr, q), x -> praiseRow(x, v)));
        });
    }
}
