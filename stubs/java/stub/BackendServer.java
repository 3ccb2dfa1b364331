package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stands in for the app's backend: a small HTTP server on 127.0.0.1 that serves the question bank
 * (classpath bank.json) and the media under cdn/. Every answer is computed from the bank and what
 * the client sent; answers, collections and 考级豆 are kept in memory for the life of one server.
 */
public class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String AVATAR = "cdn/img/pic.png";

    /** bank.json */
    static class Bank {
        Map<String, String> types;
        List<Sheet> sheets;
        List<Question> questions;
        List<User> users;
        String me;
        int beans;
    }

    static class Sheet {
        String id;
        String name;
        List<String> questions;
    }

    static class Question {
        String id;
        int typeid;
        int skill;
        String content;
        String image;
        String audio;
        String analysis;
        List<String> comments;
        List<Sub> sub;
    }

    static class Sub {
        String id;
        String content;
        /** the right option's title, or the right text (type 4) */
        String right;
        /** [title, content] or [word] */
        List<List<String>> options;
    }

    static class User {
        String uname;
        String school;
        int words;
        int recited;
        int done;
        int right;
    }

    /** one entry of the commit form's data */
    static class Request {
        String id;
        String answer;
    }

    private final Bank bank;
    private final Map<String, Question> byId = new HashMap<>();
    /** sub id (question id for types 8/9) -> last answer given */
    private final Map<String, String> answers = new HashMap<>();
    /** same keys -> whether that answer was right */
    private final Map<String, Boolean> results = new HashMap<>();
    private final Set<String> collected = new HashSet<>();
    private int beans;

    private BackendServer(Bank bank) {
        this.bank = bank;
        for (Question q : bank.questions) {
            byId.put(q.id, q);
        }
        beans = bank.beans;
    }

    /** Loads the bank afresh, binds 127.0.0.1:port and starts serving. */
    public static HttpServer start(int port) throws IOException {
        Bank bank;
        try (InputStream in = BackendServer.class.getClassLoader().getResourceAsStream("bank.json")) {
            if (in == null) {
                throw new IOException("bank.json not on the classpath");
            }
            bank = GSON.fromJson(new InputStreamReader(in, UTF_8), Bank.class);
        }
        BackendServer state = new BackendServer(bank);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", state::handle);
        server.setExecutor(null);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8723;
        start(port);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port + "/");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                p.putAll(parse(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
            }
            if (path.startsWith("cdn/")) {
                cdn(ex, path);
                return;
            }
            if (path.equals("page/analysis") || path.equals("page/comments")) {
                page(ex, path.endsWith("analysis"), p);
                return;
            }
            Object res;
            try {
                res = route(path, p, ex.getRequestHeaders().getFirst("Host"));
            } catch (RuntimeException e) {
                res = fail("bad request: " + e.getMessage());
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(res));
        } finally {
            ex.close();
        }
    }

    private Object route(String path, Map<String, String> p, String host) {
        switch (path) {
            case "exercises/practice":
                return practice(p);
            case "exercises/sheet":
                return sheetContent(p);
            case "exercises/card":
                return card(p);
            case "exercises/practice/commit":
            case "exercises/sheet/commit":
                return commit(p);
            case "exercises/collect":
                return collect(p);
            case "exercises/home":
                return home();
            case "rank/practice":
                return rank(p, true, host);
            case "rank/words":
                return rank(p, false, host);
            default:
                return fail("unknown path " + path);
        }
    }

    private Object practice(Map<String, String> p) {
        int type = Integer.parseInt(p.get("typeid"));
        List<String> ids = new ArrayList<>();
        for (Question q : bank.questions) {
            if (q.typeid == type) {
                ids.add(q.id);
            }
        }
        return serve(ids, p.get("id"), bank.types.get(String.valueOf(type)), true);
    }

    private Object sheetContent(Map<String, String> p) {
        Sheet s = sheet(p.get("sheet"));
        if (s == null) {
            return fail("unknown sheet " + p.get("sheet"));
        }
        // the sheet's questions of the requested type, in sheet order
        List<String> ids = new ArrayList<>();
        for (String id : s.questions) {
            if (String.valueOf(byId.get(id).typeid).equals(p.get("typeid"))) {
                ids.add(id);
            }
        }
        return serve(ids, p.get("id"), s.name, false);
    }

    /**
     * The question id (empty or "null" = the first) out of ids, with the id after it; after the last,
     * practice starts again from the first and a sheet ends with "0".
     */
    private Object serve(List<String> ids, String id, String title, boolean practice) {
        int i = id == null || id.isEmpty() || id.equals("null") ? 0 : ids.indexOf(id);
        if (i < 0 || i >= ids.size()) {
            return fail("unknown question " + id);
        }
        String next = i + 1 < ids.size() ? ids.get(i + 1) : practice ? ids.get(0) : "0";
        return map("state", 1, "res", map("question", question(byId.get(ids.get(i))), "nextid", next, "title", title));
    }

    private Map<String, Object> question(Question q) {
        List<Object> subs = new ArrayList<>();
        for (Sub s : q.sub) {
            subs.add(map("id", s.id, "typeid", q.typeid, "content", s.content,
                    "answer", options(q, s, answers.get(s.id), false)));
        }
        return map("id", q.id, "typeid", q.typeid, "iscoll", collected.contains(q.id) ? 1 : 0, "content", q.content,
                "image", q.image, "audio", q.audio, "sub", subs);
    }

    /** The sub's options; chosen is marked checked (content) or select "1" (commit result). */
    private List<Object> options(Question q, Sub s, String chosen, boolean result) {
        List<Object> list = new ArrayList<>();
        if (s.options == null) {
            return list;
        }
        for (List<String> o : s.options) {
            String title = o.get(0);
            Map<String, Object> m = map("title", title, "content", o.size() > 1 ? o.get(1) : "",
                    "state", title.equals(s.right) ? 1 : 0, "type", q.typeid == 7 ? 3 : 0);
            if (result) {
                m.put("select", title.equals(chosen) ? "1" : "0");
            } else {
                m.put("checked", title.equals(chosen) ? 1 : 0);
            }
            list.add(m);
        }
        return list;
    }

    private Object commit(Map<String, String> p) {
        Question q = byId.get(p.get("question_id"));
        if (q == null) {
            return fail("unknown question " + p.get("question_id"));
        }
        String json = p.get("data");
        Map<String, Request> data = json == null || json.isBlank() ? null
                : GSON.fromJson(json, new TypeToken<Map<String, Request>>() { }.getType());
        List<Object> subs = new ArrayList<>();
        int right = 0;
        int count;
        if (q.typeid == 8 || q.typeid == 9) {
            String mark = given(data, q.id);
            if (!mark.equals("1") && !mark.equals("2") && !mark.equals("3")) {
                return fail("no difficulty mark for " + q.id);
            }
            answers.put(q.id, mark);
            results.put(q.id, true);
            right = count = 1;
        } else {
            count = q.sub.size();
            for (Sub s : q.sub) {
                String answer = given(data, s.id);
                int ok = answer.isEmpty() ? 2 : isRight(q, s, answer) ? 1 : 0;
                if (ok != 2) {
                    answers.put(s.id, answer);
                    results.put(s.id, ok == 1);
                    right += ok;
                }
                subs.add(map("isright", ok, "cdata", s.right, "sdata", answer, "content", s.content,
                        "answer", options(q, s, answer, true)));
            }
        }
        beans += 2 * right;
        int total = count == 0 ? 0 : right * 100 / count;
        return map("state", 1, "res", map("isright", count > 0 && right == count ? 1 : 0, "scores", beans,
                "total", total, "percent", total + "%", "sub", subs));
    }

    private static String given(Map<String, Request> data, String id) {
        Request r = data == null ? null : data.get(id);
        return r == null || r.answer == null ? "" : r.answer.trim();
    }

    private static boolean isRight(Question q, Sub s, String answer) {
        return q.typeid == 4 ? answer.equalsIgnoreCase(s.right.trim()) : answer.equals(s.right);
    }

    private Object collect(Map<String, String> p) {
        String id = p.get("id");
        if (!byId.containsKey(id)) {
            return fail("unknown question " + id);
        }
        boolean on = collected.add(id);
        if (!on) {
            collected.remove(id);
        }
        return map("state", 1, "res", map("msg", on ? "收藏成功" : "取消收藏", "is_coll", on ? "1" : "0"));
    }

    /** Sections by question type (first appearance in the sheet), numbered in sheet order. */
    private Object card(Map<String, String> p) {
        Sheet s = sheet(p.get("sheet"));
        if (s == null || s.questions.isEmpty()) {
            return fail("unknown sheet " + p.get("sheet"));
        }
        Map<Integer, List<Object>> sections = new LinkedHashMap<>();
        for (int i = 0; i < s.questions.size(); i++) {
            Question q = byId.get(s.questions.get(i));
            Map<String, Object> item = map("id", q.id, "typeid", q.typeid, "name", String.valueOf(i + 1), "type", 2);
            if (q.sub.size() > 1) {
                List<Object> subs = new ArrayList<>();
                for (int j = 0; j < q.sub.size(); j++) {
                    subs.add(map("name", String.valueOf(j + 1), "type", 2, "typeid", q.typeid, "id", q.sub.get(j).id));
                }
                item.put("sub", subs);
            }
            sections.computeIfAbsent(q.typeid, k -> new ArrayList<>()).add(item);
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, List<Object>> e : sections.entrySet()) {
            list.add(map("name", bank.types.get(String.valueOf(e.getKey())), "type", 1, "list", e.getValue()));
        }
        return map("state", 1, "res", map("list", list));
    }

    /** Per skill 1..4: the share of its questions answered right (types 8/9: marked) in this run. */
    private Object home() {
        List<Object> res = new ArrayList<>();
        for (int skill = 1; skill <= 4; skill++) {
            int all = 0;
            int done = 0;
            for (Question q : bank.questions) {
                if (q.skill == skill) {
                    all++;
                    done += solved(q) ? 1 : 0;
                }
            }
            res.add(map("id", skill, "percent", all == 0 ? 0 : done * 100 / all));
        }
        return map("state", 1, "res", res);
    }

    private boolean solved(Question q) {
        if (q.sub.isEmpty()) {
            return results.containsKey(q.id);
        }
        for (Sub s : q.sub) {
            if (!Boolean.TRUE.equals(results.get(s.id))) {
                return false;
            }
        }
        return true;
    }

    /** Practice: done desc, then rate desc. Words: recited desc, then practised desc. */
    private Object rank(Map<String, String> p, boolean practice, String host) {
        String school = null;
        for (User u : bank.users) {
            if (u.uname.equals(bank.me)) {
                school = u.school;
            }
        }
        boolean onlySchool = "1".equals(p.get("isschool"));
        List<int[]> keys = new ArrayList<>();
        List<User> users = new ArrayList<>();
        for (User u : bank.users) {
            if (onlySchool && !u.school.equals(school)) {
                continue;
            }
            int done = u.done;
            int right = u.right;
            if (u.uname.equals(bank.me)) {
                done += results.size();
                right += (int) results.values().stream().filter(b -> b).count();
            }
            int rate = done == 0 ? 0 : right * 100 / done;
            keys.add(practice ? new int[]{done, rate, users.size()} : new int[]{u.recited, u.words, users.size()});
            users.add(u);
        }
        keys.sort(Comparator.<int[]>comparingInt(k -> -k[0]).thenComparingInt(k -> -k[1]));
        String onpic = "http://" + (host == null ? "127.0.0.1" : host) + "/" + AVATAR;
        List<Object> list = new ArrayList<>();
        for (int[] k : keys) {
            User u = users.get(k[2]);
            list.add(map("sortnum", String.valueOf(list.size() + 1), "uname", u.uname, "onpic", onpic,
                    "donums", practice ? k[0] : u.words, "readnum", practice ? k[1] + "%" : String.valueOf(u.recited)));
        }
        return map("state", 1, "list", list,
                "total", "共有<font color=\"#6aa55c\">" + list.size() + "</font>位达人上榜");
    }

    private void page(HttpExchange ex, boolean analysis, Map<String, String> p) throws IOException {
        Question q = byId.get(p.get("id"));
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(analysis ? "解析" : "纠错").append("</title></head><body>");
        if (q == null) {
            b.append("<p>没有这道题：").append(esc(p.get("id"))).append("</p></body></html>");
            send(ex, 404, "text/html; charset=utf-8", b.toString());
            return;
        }
        b.append("<h3>").append(esc(bank.types.get(String.valueOf(q.typeid))));
        Sheet s = sheet(p.get("sheet"));
        if (s != null) {
            b.append(" · ").append(esc(s.name)).append(" 第").append(s.questions.indexOf(q.id) + 1).append("题");
        }
        b.append("</h3><p>").append(esc(q.content)).append("</p>");
        if (analysis) {
            if (!q.sub.isEmpty()) {
                b.append("<ol>");
                for (Sub sub : q.sub) {
                    b.append("<li>").append(esc(sub.content)).append(" 答案：").append(esc(sub.right)).append("</li>");
                }
                b.append("</ol>");
            }
            b.append("<p>解析：").append(esc(q.analysis)).append("</p>");
        } else if (q.comments == null || q.comments.isEmpty()) {
            b.append("<p>暂无评论</p>");
        } else {
            b.append("<ul>");
            for (String c : q.comments) {
                b.append("<li>").append(esc(c)).append("</li>");
            }
            b.append("</ul>");
        }
        send(ex, 200, "text/html; charset=utf-8", b.append("</body></html>").toString());
    }

    private void cdn(HttpExchange ex, String path) throws IOException {
        InputStream in = path.contains("..") ? null : BackendServer.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found: " + path);
            return;
        }
        byte[] bytes;
        try (in) {
            bytes = in.readAllBytes();
        }
        String type = path.endsWith(".png") ? "image/png" : path.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
        send(ex, 200, type, bytes);
    }

    private Sheet sheet(String id) {
        for (Sheet s : bank.sheets) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    private static Map<String, Object> fail(String msg) {
        return map("state", 0, "msg", msg);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> m = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                m.put(URLDecoder.decode(k, UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return m;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
