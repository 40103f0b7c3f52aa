// Stands in for the shop backend: its in-memory state, seeded from data/, and the app's API routes.
package shopstub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.*;

import static shopstub.Json.o;

final class Shop {
    static final class User {
        int id, ref, isagent, credit1;
        double credit2;
        long agenttime;
        String mobile, pwd;
        final Map<String, String> f = new LinkedHashMap<>();
        final LinkedHashMap<Integer, Long> likes = new LinkedHashMap<>(), foots = new LinkedHashMap<>();
        final Set<String> signed = new HashSet<>(), played = new HashSet<>();
        final LinkedList<String> keys = new LinkedList<>();
    }

    static final class Goods {
        int id, cat, sales;
        double market, product;
        String title, shorttitle, color, desc;
        Set<String> flags;
        String[] options;
    }

    static final class Addr {
        int id, uid, isdefault;
        String realname, mobile, province, city, area, address;
    }

    static final class Cart {
        int id, uid, gid, total;
        String color;
    }

    static final class Line {
        Goods g;
        int total;
        String option;
    }

    static final class Order {
        int id, uid, status, iscomment, star;
        boolean deleted;
        double price;
        long createtime, paytime, sendtime, finishtime;
        String sn, express = "", expresscom = "", expresssn = "", remark, comment = "", append = "";
        Map<String, Object> addr;
        final List<Line> lines = new ArrayList<>();
        final List<String> cimgs = new ArrayList<>(), aimgs = new ArrayList<>();
    }

    static final class Refund {
        int id, oid, uid, rtype, status;
        boolean cancelled;
        double price;
        long createtime;
        String reason, content;
        final List<String> imgs = new ArrayList<>();
    }

    static final class Comm {
        int oid, uid, level;
        double amount;
    }

    /** A withdrawal of commission; status 0 待审核, 1 已打款, 2 无效. */
    static final class Withdraw {
        int id, uid, status;
        double money;
        long createtime;
    }

    static final class Html {
        final String s;

        Html(String s) {
            this.s = s;
        }
    }

    static final String[] PROFILE = {"nickname", "realname", "avatar", "birthyear", "birthmonth", "birthday", "province", "city", "area"};
    static final String[] FLAGS = {"recommand", "new", "hot", "discount", "sendfree", "time"};
    private final Path dir;
    final String base;
    private final Random rnd = new Random();
    private Properties cfg;
    private Map<Integer, User> users;
    private Map<Integer, Goods> goods;
    private Map<Integer, String[]> cats;
    private List<String[]> regions;
    private Map<String, String> express;
    private Map<Integer, Addr> addrs;
    private Map<Integer, Cart> carts;
    private Map<Integer, Order> orders;
    private Map<Integer, Refund> refunds;
    private List<Comm> comms;
    private Map<Integer, Withdraw> withdraws;
    private Map<String, Integer> hot;
    private Map<String, String> codes;
    private Map<String, byte[]> uploads;
    private int seq, leads;
    private Map<String, String> p;

    Shop(Path dir, String base) {
        this.dir = dir;
        this.base = base;
    }

    synchronized void reset() throws IOException {
        users = new LinkedHashMap<>();
        goods = new LinkedHashMap<>();
        cats = new LinkedHashMap<>();
        express = new LinkedHashMap<>();
        addrs = new LinkedHashMap<>();
        carts = new LinkedHashMap<>();
        orders = new LinkedHashMap<>();
        refunds = new LinkedHashMap<>();
        comms = new ArrayList<>();
        withdraws = new LinkedHashMap<>();
        hot = new LinkedHashMap<>();
        codes = new HashMap<>();
        uploads = new HashMap<>();
        seq = leads = 0;
        cfg = new Properties();
        try (java.io.Reader in = Files.newBufferedReader(dir.resolve("shop.properties"), StandardCharsets.UTF_8)) {
            cfg.load(in);
        }
        for (String[] r : rows("categories.tsv")) cats.put(Integer.parseInt(r[0]), r);
        for (String[] r : rows("goods.tsv")) {
            Goods g = new Goods();
            g.id = Integer.parseInt(r[0]);
            g.cat = Integer.parseInt(r[1]);
            g.title = r[2];
            g.shorttitle = r[3];
            g.market = Double.parseDouble(r[4]);
            g.product = Double.parseDouble(r[5]);
            g.sales = Integer.parseInt(r[6]);
            g.color = r[7];
            g.flags = new HashSet<>(Arrays.asList(r[8].split(",")));
            g.options = r[9].isEmpty() ? new String[0] : r[9].split(",");
            g.desc = r[10];
            goods.put(g.id, g);
        }
        regions = rows("regions.tsv");
        for (String[] r : rows("express.tsv")) express.put(r[0], r[1]);
        for (String k : cfg.getProperty("hotkeys", "").split(",")) hot.put(k, 0);
        String[] d = cfg.getProperty("demo", "").split(",");
        if (d.length == 3) {
            User u = newUser(d[0], d[1]);
            u.f.put("nickname", d[2]);
            u.isagent = 1;
            u.agenttime = now();
        }
    }

    private List<String[]> rows(String file) throws IOException {
        List<String[]> l = new ArrayList<>();
        for (String s : Files.readAllLines(dir.resolve(file), StandardCharsets.UTF_8))
            if (!s.trim().isEmpty() && !s.startsWith("#")) l.add(s.split("\t", -1));
        return l;
    }

    private User newUser(String mobile, String pwd) {
        User u = new User();
        u.id = ++seq;
        u.mobile = mobile;
        u.pwd = pwd;
        u.credit2 = Double.parseDouble(cfg.getProperty("balance", "0"));
        for (String k : PROFILE) u.f.put(k, "");
        users.put(u.id, u);
        return u;
    }

    synchronized String code(String mobile) {
        return codes.get(mobile);
    }

    synchronized String store(String name, byte[] data) {
        String ext = name.matches(".*\\.[A-Za-z0-9]{1,5}") ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".bin";
        String n = "u" + (uploads.size() + 1) + ext;
        uploads.put(n, data);
        return base + "/uploads/" + n;
    }

    synchronized byte[] upload(String name) {
        return uploads.get(name);
    }

    // ---- helpers

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static double r2(double d) {
        return Math.round(d * 100) / 100.0;
    }

    static String m2(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    private String s(String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    private int n(String k, int def) {
        try {
            return Integer.parseInt(s(k));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** True when code is the one last sent to mobile, which is then used up. */
    private boolean useCode() {
        return s("code").equals(codes.get(s("mobile"))) && codes.remove(s("mobile")) != null;
    }

    private int n(String k) {
        return n(k, -1);
    }

    private User user(String k) {
        return users.get(n(k));
    }

    private User byMobile(String m) {
        for (User u : users.values()) if (u.mobile.equals(m)) return u;
        return null;
    }

    private String img(String color) {
        return base + "/img/" + color + ".png";
    }

    private String pageUrl(String name, User u) {
        return base + "/web/index.php?c=api&a=display&do=page&p=" + name + "&mid=" + (u == null ? "" : u.id);
    }

    private static Map<String, Object> ok(String msg, Object... kv) {
        Map<String, Object> m = o("suc", 1, "msg", msg);
        m.putAll(o(kv));
        return m;
    }

    private static Map<String, Object> fail(String msg) {
        return o("suc", 0, "msg", msg);
    }

    private Map<String, Object> gj(Goods g) {
        return o("id", "" + g.id, "title", g.title, "shorttitle", g.shorttitle, "thumb", img(g.color),
                "marketprice", m2(g.market), "productprice", m2(g.product), "sales", g.sales);
    }

    private List<Object> flagged(String f) {
        List<Object> l = new ArrayList<>();
        for (Goods g : goods.values()) if (g.flags.contains(f)) l.add(gj(g));
        return l;
    }

    private static String datavalue(Addr a) {
        return a.province + " " + a.city + " " + a.area + " ";
    }

    private Map<String, Object> aj(Addr a) {
        return o("id", "" + a.id, "realname", a.realname, "mobile", a.mobile, "datavalue", datavalue(a), "address", a.address,
                "isdefault", a.isdefault, "province", a.province, "city", a.city, "area", a.area);
    }

    private Map<String, Object> oj(Order od) {
        List<Object> gl = new ArrayList<>();
        for (Line l : od.lines) {
            Map<String, Object> g = gj(l.g);
            g.put("total", l.total);
            g.put("optionname", l.option);
            gl.add(o("goodsid", Collections.singletonList(g)));
        }
        return o("id", "" + od.id, "ordersn", od.sn, "expresssn", od.expresssn, "expresscom", od.expresscom, "express", od.express,
                "createtime", od.createtime, "paytime", od.paytime, "sendtime", od.sendtime, "finishtime", od.finishtime,
                "address", od.addr, "status", od.status, "iscomment", od.iscomment, "price", od.price, "dispatchprice", 0,
                "remark", od.remark, "goods", gl);
    }

    private List<Object> liked(LinkedHashMap<Integer, Long> m) {
        List<Object> l = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : m.entrySet())
            l.add(0, o("goodsid", "" + e.getKey(), "createtime", e.getValue(), "goods", Collections.singletonList(gj(goods.get(e.getKey())))));
        return l;
    }

    private List<User> level(User u, int k) {
        Set<Integer> up = Collections.singleton(u.id);
        List<User> l = new ArrayList<>();
        for (int i = 0; i < k; i++) {
            l = new ArrayList<>();
            for (User d : users.values()) if (up.contains(d.ref)) l.add(d);
            up = new HashSet<>();
            for (User d : l) up.add(d.id);
        }
        return l;
    }

    private double comm(User u, int lo, int hi) {
        double s = 0;
        for (Comm c : comms) {
            int st = orders.get(c.oid).status;
            if (c.uid == u.id && st >= lo && st <= hi) s += c.amount;
        }
        return r2(s);
    }

    private double withdrawn(User u, int status) {
        double s = 0;
        for (Withdraw w : withdraws.values()) if (w.uid == u.id && w.status == status) s += w.money;
        return r2(s);
    }

    /** Commission of completed orders less what pending and paid withdrawals hold. */
    private double withdrawable(User u) {
        return r2(comm(u, 3, 3) - withdrawn(u, 0) - withdrawn(u, 1));
    }

    private int count(User u, int status) {
        int c = 0;
        for (Order od : orders.values()) if (od.uid == u.id && od.status == status && !od.deleted) c++;
        return c;
    }

    private void pay(Order od) {
        od.status = 1;
        od.paytime = now();
    }

    private List<String> imgs(String... names) {
        List<String> l = new ArrayList<>();
        for (String k : names) if (!s(k).isEmpty() && l.size() < 4) l.add(s(k));
        return l;
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02X", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- API routes: /web/index.php?c=api&a=..&do=..

    synchronized Object route(Map<String, String> params) {
        p = params;
        User u;
        Order od;
        Refund rf;
        Goods g;
        switch (s("a") + "/" + s("do")) {
            case "login/xin": {
                String m = s("mobile");
                if (m.isEmpty()) return fail("请输入手机号");
                String c = String.format("%06d", rnd.nextInt(1000000));
                codes.put(m, c);
                System.out.println("[shop stand-in] SMS code for " + m + ": " + c);
                return ok("发送成功", "data", o("code", c, "mobile", m));
            }
            case "login/zhuce":
                if (s("mobile").isEmpty() || s("pwd").isEmpty()) return fail("请填写完整");
                if (byMobile(s("mobile")) != null) return fail("该手机号已注册");
                if (!useCode()) return fail("验证码错误");
                newUser(s("mobile"), s("pwd"));
                return ok("注册成功");
            case "login/checklogin":
                u = byMobile(s("mobile"));
                if (u == null || !u.pwd.equals(s("pwd"))) return fail("手机号或密码错误");
                return ok("登录成功", "data", o("id", "" + u.id));
            case "login/update":
                u = byMobile(s("mobile"));
                if (u == null) return fail("该手机号未注册");
                if (s("pwd").isEmpty()) return fail("请输入密码");
                if (!useCode()) return fail("验证码错误");
                u.pwd = s("pwd");
                return ok("密码修改成功");
            case "login/fen": {
                u = user("mid");
                User r = users.get(n("agentid"));
                if (u == null) return fail("请先登录");
                if (u.isagent == 1) return fail("您已是代理商");
                if (r == null || r == u || r.isagent != 1) return fail("邀请码错误");
                u.ref = r.id;
                u.isagent = 1;
                u.agenttime = now();
                return ok("您已成为分销商");
            }
            case "display/display": {
                List<Object> b = new ArrayList<>(), gl = new ArrayList<>();
                for (String c : cfg.getProperty("banners", "").split(",")) b.add(o("thumb", img(c)));
                List<Goods> all = new ArrayList<>(goods.values());
                int pg = Math.max(1, n("page", 1));
                for (int i = (pg - 1) * 10; i < Math.min(all.size(), pg * 10); i++) gl.add(gj(all.get(i)));
                return o("suc", 1, "banner", b, "guanggao", Collections.singletonList(o("thumb", img(cfg.getProperty("ad")))), "goods", gl);
            }
            case "goods/class": {
                List<Object> l = new ArrayList<>();
                for (String[] c : cats.values()) {
                    List<Object> gl = new ArrayList<>();
                    for (Goods x : goods.values()) if (x.cat == Integer.parseInt(c[0])) gl.add(gj(x));
                    l.add(o("id", c[0], "name", c[1], "advimg", img(c[2]), "advimg2", "", "goods", gl));
                }
                return o("suc", 1, "data", o("list", l));
            }
            case "search/list": {
                String key = s("key").equals("null") ? "" : s("key");
                if (!key.isEmpty() && (u = user("mid")) != null) {
                    u.keys.remove(key);
                    u.keys.addFirst(key);
                }
                List<Goods> r = new ArrayList<>();
                next:
                for (Goods x : goods.values()) {
                    if (!(x.title + x.shorttitle + cats.get(x.cat)[1]).toLowerCase().contains(key.toLowerCase())) continue;
                    if (!s("pcate").isEmpty() && n("pcate") != x.cat) continue;
                    for (String f : FLAGS) if (s("is" + f).equals("1") && !x.flags.contains(f)) continue next;
                    r.add(x);
                }
                if (!key.isEmpty() && !r.isEmpty()) hot.merge(key, 1, Integer::sum);
                int px = n("px", 0);
                if (px == 2) r.sort((a, b) -> b.sales - a.sales);
                if (px == 3) r.sort((a, b) -> Double.compare(a.market, b.market));
                if (px == 4) r.sort((a, b) -> Double.compare(b.market, a.market));
                List<Object> cl = new ArrayList<>(), gl = new ArrayList<>();
                for (String[] c : cats.values()) cl.add(o("id", c[0], "name", c[1]));
                int pg = Math.max(1, n("page", 1));
                for (int i = (pg - 1) * 20; i < Math.min(r.size(), pg * 20); i++) gl.add(gj(r.get(i)));
                return o("suc", 1, "data", o("category", cl, "list", gl));
            }
            case "search/listkey": {
                List<String> h = new ArrayList<>(hot.keySet());
                h.sort((a, b) -> hot.get(b) - hot.get(a));
                u = user("mid");
                return o("suc", 1, "data", o("lishi", u == null ? new ArrayList<>() : new ArrayList<>(u.keys.subList(0, Math.min(10, u.keys.size()))), "remen", h.subList(0, Math.min(10, h.size()))));
            }
            case "goods/info_index":
                return detail();
            case "display/daySpe":
                return flagged("dayspe");
            case "display/miaosha":
                return flagged("miaosha");
            case "display/game":
                return ok("", "url", pageUrl("game", user("mid")));
            case "display/Assemble":
                return ok("", "url", pageUrl("tuan", user("mid")));
            case "display/praise":
                return ok("", "url", pageUrl("praise", user("mid")));
            case "display/together":
                return ok("", "url", pageUrl("together", user("mid")));
            case "display/page":
                return page();
            case "display/replace": {
                String apk = cfg.getProperty("apk", "");
                return o("new_version", cfg.getProperty("version", "1"), "constraint", Integer.parseInt(cfg.getProperty("constraint", "0")),
                        "apk_file_url", apk.startsWith("/") ? base + apk : apk, "update_log", cfg.getProperty("updatelog", ""),
                        "target_size", cfg.getProperty("size", ""));
            }
            case "goods/addcart": {
                u = user("mid");
                g = goods.get(n("gid"));
                if (u == null || g == null) return fail("添加失败");
                String color = s("color").equals("null") ? "" : s("color");
                int total = Math.max(1, n("total", 1));
                for (Cart c : carts.values())
                    if (c.uid == u.id && c.gid == g.id && c.color.equals(color)) {
                        c.total += total;
                        return ok("成功添加进购物车");
                    }
                Cart c = new Cart();
                c.id = ++seq;
                c.uid = u.id;
                c.gid = g.id;
                c.total = total;
                c.color = color;
                carts.put(c.id, c);
                return ok("成功添加进购物车");
            }
            case "goods/cart": {
                if ((u = user("mid")) == null) return fail("请先登录");
                List<Object> l = new ArrayList<>();
                for (Cart c : carts.values())
                    if (c.uid == u.id) l.add(o("id", "" + c.id, "goodsid", "" + c.gid, "total", c.total, "optionname", c.color, "goods", gj(goods.get(c.gid))));
                return ok("", "data", l);
            }
            case "goods/addcartnum":
            case "goods/delcartnum": {
                Cart c = carts.get(n("cid"));
                if (c == null) return fail("购物车中没有该商品");
                c.total = s("do").equals("addcartnum") ? c.total + 1 : Math.max(1, c.total - 1);
                return ok("", "total", c.total);
            }
            case "goods/delcart": {
                boolean any = false;
                for (String id : s("ids").split(",")) any |= carts.remove(parse(id)) != null;
                return any ? ok("删除成功") : fail("删除失败");
            }
            case "member/followadd": {
                if ((u = user("id")) == null) return fail("请先登录");
                boolean any = false;
                for (String id : s("gid").split(","))
                    if (goods.containsKey(parse(id))) {
                        u.likes.putIfAbsent(parse(id), now());
                        any = true;
                    }
                return any ? ok("关注成功") : fail("关注失败");
            }
            case "member/follow":
                return (u = user("id")) == null ? new ArrayList<>() : liked(u.likes);
            case "member/history":
                return (u = user("id")) == null ? new ArrayList<>() : liked(u.foots);
            case "member/isdefault": {
                Addr first = null;
                if ((u = user("id")) != null)
                    for (Addr a : addrs.values())
                        if (a.uid == u.id && (first == null || a.isdefault == 1 && first.isdefault != 1)) first = a;
                return first == null ? fail("暂无收货地址") : aj(first);
            }
            case "goods/buy":
                return buy();
            case "goods/zhifu":
                u = user("mid");
                od = orders.get(n("oid"));
                if (u == null || od == null || od.uid != u.id || od.status != 0) return fail("订单不存在或已支付");
                if (u.credit2 + 1e-9 < od.price) return fail("余额不足");
                u.credit2 = r2(u.credit2 - od.price);
                pay(od);
                return ok("支付成功");
            case "geren/wxpay": {
                od = orders.get(n("oid"));
                if (od == null || od.status != 0) return fail("订单不存在或已支付");
                String prepay = "wx" + now() + md5("" + rnd.nextLong()).substring(0, 16).toLowerCase();
                String nonce = md5("" + rnd.nextLong()), ts = "" + now(), app = cfg.getProperty("wxappid"), part = cfg.getProperty("wxpartnerid");
                String sign = md5("appid=" + app + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + part + "&prepayid=" + prepay + "&timestamp=" + ts + "&key=stub");
                return ok("", "x", o("appid", app, "partnerid", part, "prepayid", prepay, "noncestr", nonce, "timestamp", ts, "package", "Sign=WXPay", "sign", sign));
            }
            case "status/": {
                List<Object> l = new ArrayList<>();
                int st = n("status", 5);
                if ((u = user("id")) != null)
                    for (Order o : orders.values())
                        if (o.uid == u.id && !o.deleted && o.status >= 0 && (st == 5 || o.status == st)) l.add(0, oj(o));
                return l;
            }
            case "order/remove":
                od = orders.get(n("oid"));
                if (od == null || od.status != 0) return fail("该订单不能取消");
                od.status = -1;
                return ok("订单已取消");
            case "goods/delorder":
                od = orders.get(n("oid"));
                if (od == null || od.status != 3 && od.status != -1) return fail("该订单不能删除");
                od.deleted = true;
                return ok("订单已删除");
            case "goods/savestatus":
                u = user("mid");
                od = orders.get(n("oid"));
                if (u == null || od == null || od.uid != u.id || od.status != 2 || n("status") != 3) return fail("操作失败");
                od.status = 3;
                od.finishtime = now();
                return ok("已确认收货");
            case "geren/wuliu": {
                od = orders.get(n("oid"));
                if (od == null || od.sendtime == 0) return o("suc", 0, "msg", "暂无物流信息", "State", 0, "Traces", new ArrayList<>());
                List<Object> t = new ArrayList<>();
                String com = "【" + od.expresscom + "】";
                t.add(trace(od.sendtime, com + "商家已发货，快递员已揽收，运单号 " + od.expresssn));
                long t2 = od.status == 3 ? Math.min(od.sendtime + 3600, od.finishtime) : od.sendtime + 3600;
                if (t2 <= now()) t.add(trace(t2, com + "快件运输中，发往 " + od.addr.get("datavalue")));
                if (od.status == 3) t.add(trace(od.finishtime, com + "已签收，签收人：" + od.addr.get("realname")));
                return o("suc", 1, "msg", "", "State", od.status == 3 ? 3 : 2, "Traces", t);
            }
            case "order/refund":
                u = user("id");
                od = orders.get(n("oid"));
                if (u == null || od == null || od.uid != u.id || od.status != 1 && od.status != 2) return fail("该订单不能退款");
                if (s("reason").isEmpty() || n("rtype") != 0 && n("rtype") != 1) return fail("请选择退款类型和原因");
                for (Refund r : refunds.values())
                    if (r.oid == od.id && !r.cancelled && r.status != 2) return fail("该订单已申请退款");
                rf = new Refund();
                rf.id = ++seq;
                rf.oid = od.id;
                rf.uid = u.id;
                rf.rtype = n("rtype");
                rf.reason = s("reason");
                rf.content = s("content");
                rf.imgs.addAll(imgs("img1", "img2", "img3", "img4"));
                rf.price = od.price;
                rf.createtime = now();
                refunds.put(rf.id, rf);
                return ok("申请成功");
            case "order/back": {
                List<Object> l = new ArrayList<>();
                if ((u = user("id")) != null)
                    for (Refund r : refunds.values())
                        if (r.uid == u.id && !r.cancelled) l.add(0, o("id", "" + r.id, "rtype", r.rtype, "status", r.status, "order", oj(orders.get(r.oid))));
                return l;
            }
            case "order/showRefund":
                rf = refunds.get(n("rid"));
                if (rf == null) return fail("退款不存在");
                return o("id", "" + rf.id, "reason", rf.reason, "content", rf.content, "rtype", rf.rtype, "status", rf.status,
                        "price", rf.price, "createtime", rf.createtime, "imgs", rf.imgs);
            case "order/refunddel":
                rf = refunds.get(n("rid"));
                if (rf == null || rf.cancelled || rf.status == 5) return fail("取消退款失败");
                rf.cancelled = true;
                return ok("取消退款成功");
            case "order/commentadd":
            case "order/append": {
                boolean first = s("do").equals("commentadd");
                u = user("id");
                od = orders.get(n("oid"));
                if (u == null || od == null || od.uid != u.id || od.status != 3 || od.iscomment != (first ? 0 : 1)) return fail("该订单不能评价");
                if (s("content").isEmpty() || first && (n("star") < 1 || n("star") > 5)) return fail("请填写评价");
                if (first) {
                    od.star = n("star");
                    od.comment = s("content");
                    od.cimgs.addAll(imgs("img1", "img2", "img3"));
                } else {
                    od.append = s("content");
                    od.aimgs.addAll(imgs("img1", "img2", "img3"));
                }
                od.iscomment++;
                return ok("评论成功");
            }
            case "member/address": {
                List<Object> l = new ArrayList<>();
                if ((u = user("id")) != null)
                    for (Addr a : addrs.values()) if (a.uid == u.id) l.add(aj(a));
                return l;
            }
            case "member/addressadd":
            case "member/addressup": {
                if ((u = user("id")) == null) return fail("请先登录");
                if (s("realname").isEmpty() || s("mobile").isEmpty() || s("address").isEmpty()) return fail("请填写完整");
                Addr a = s("do").equals("addressadd") ? new Addr() : addrs.get(n("aid"));
                if (a == null || a.id != 0 && a.uid != u.id) return fail("地址不存在");
                if (a.id == 0) {
                    a.id = ++seq;
                    a.uid = u.id;
                    addrs.put(a.id, a);
                }
                a.realname = s("realname");
                a.mobile = s("mobile");
                a.province = s("province");
                a.city = s("city");
                a.area = s("area");
                a.address = s("address");
                if (s("isdefault").equals("1")) for (Addr x : addrs.values()) if (x.uid == u.id) x.isdefault = 0;
                a.isdefault = s("isdefault").equals("1") ? 1 : 0;
                if (addrs.values().stream().noneMatch(x -> x.uid == a.uid && x.isdefault == 1)) a.isdefault = 1;
                return ok("保存成功");
            }
            case "member/addressdel": {
                Addr a = addrs.remove(n("aid"));
                if (a == null) return fail("地址不存在");
                if (a.isdefault == 1)
                    for (Addr x : addrs.values())
                        if (x.uid == a.uid) {
                            x.isdefault = 1;
                            break;
                        }
                return ok("删除成功");
            }
            case "geren/area": {
                List<Object> l = new ArrayList<>();
                for (String[] r : regions) if (r[1].equals(s("upid"))) l.add(o("id", r[0], "name", r[2]));
                return ok("", "data", l);
            }
            case "member/display":
                if ((u = user("id")) == null) return fail("用户不存在");
                Map<String, Object> info = new LinkedHashMap<>(u.f);
                info.putAll(o("mobile", u.mobile, "credit2", m2(u.credit2), "credit1", "" + u.credit1));
                return o("suc", 1, "info", info,
                        "paynum", "" + count(u, 0), "sendnum", "" + count(u, 1), "takenum", "" + count(u, 2));
            case "member/set": {
                if ((u = user("id")) == null) return fail("用户不存在");
                User other = byMobile(s("mobile"));
                if (other != null && other != u) return fail("该手机号已被使用");
                if (!s("mobile").isEmpty()) u.mobile = s("mobile");
                for (String k : PROFILE) if (p.containsKey(k) && !k.equals("avatar")) u.f.put(k, s(k));
                if (!s("img").isEmpty()) u.f.put("avatar", s("img"));
                return ok("保存成功");
            }
            case "user/qiandao":
                if ((u = user("mid")) == null) return fail("请先登录");
                if (!u.signed.add(LocalDate.now().toString())) return fail("今天已签到");
                u.credit1 += Integer.parseInt(cfg.getProperty("signpoints", "1"));
                return ok("签到成功");
            case "user/list": {
                if ((u = user("mid")) == null) return fail("请先登录");
                LocalDate today = LocalDate.now();
                List<Object> l = new ArrayList<>();
                for (int d = 1; d <= today.lengthOfMonth(); d++)
                    l.add(o("ri", d, "isqian", u.signed.contains(today.withDayOfMonth(d).toString()) ? 1 : 0));
                return o("suc", 1, "info", o("nickname", u.f.get("nickname"), "mobile", u.mobile, "avatar", u.f.get("avatar"), "credit1", "" + u.credit1),
                        "riqi", today.toString(), "list", l);
            }
            case "distribution/display": {
                if ((u = user("id")) == null) return fail("用户不存在");
                User boss = users.get(u.ref);
                int fx = 0, tx = 0;
                for (Comm c : comms) if (c.uid == u.id) fx++;
                for (Withdraw w : withdraws.values()) if (w.uid == u.id) tx++;
                return o("id", "" + u.id, "nickname", name(u), "avatar", u.f.get("avatar"),
                        "boss", boss == null ? "" : name(boss), "isagent", u.isagent,
                        "suctixian", (int) withdrawn(u, 1), "tixian", (int) withdrawable(u), "yongjin", comm(u, 1, 3), "fxnum", fx, "txnum", tx,
                        "xiaxian", level(u, 1).size() + level(u, 2).size() + level(u, 3).size(), "yqcode", "" + u.id);
            }
            case "distribution/commission":
                if ((u = user("id")) == null) return fail("用户不存在");
                // applied: pending and paid withdrawals; awaiting payout: the pending ones
                return o("yongjin", comm(u, 1, 3), "tixian", withdrawable(u), "yishengqing", r2(withdrawn(u, 0) + withdrawn(u, 1)),
                        "daidakuan", withdrawn(u, 0), "wuxiao", comm(u, -1, -1),
                        "suctixian", withdrawn(u, 1), "daishouhuo", comm(u, 1, 2), "weijie", comm(u, 0, 0));
            case "distribution/order": {
                List<Object> l = new ArrayList<>();
                if ((u = user("id")) != null)
                    for (Comm c : comms) {
                        Order o = orders.get(c.oid);
                        if (c.uid == u.id && (s("status").isEmpty() || o.status == n("status")))
                            l.add(0, o("id", "" + o.id, "ordersn", o.sn, "createtime", o.createtime, "level", c.level, "commission", c.amount, "status", o.status));
                    }
                return l;
            }
            case "distribution/info": { // withdrawals are made by the seller (admin withdraw); status filters when sent
                List<Object> l = new ArrayList<>();
                if ((u = user("id")) != null)
                    for (Withdraw w : withdraws.values())
                        if (w.uid == u.id && (s("status").isEmpty() || w.status == n("status")))
                            l.add(0, o("id", "" + w.id, "money", m2(w.money), "createtime", w.createtime, "status", w.status));
                return l;
            }
            case "distribution/down": {
                if ((u = user("id")) == null) return n("type", 0) == 0 ? fail("用户不存在") : new ArrayList<>();
                if (n("type", 0) == 0)
                    return o("level1num", "" + level(u, 1).size(), "level2num", "" + level(u, 2).size(), "level3num", "" + level(u, 3).size());
                List<Object> l = new ArrayList<>();
                for (User d : level(u, n("type"))) {
                    double y = 0;
                    for (Comm c : comms) if (c.uid == u.id && orders.get(c.oid).uid == d.id && orders.get(c.oid).status >= 1) y += c.amount;
                    l.add(o("id", "" + d.id, "nickname", d.f.get("nickname"), "avatar", d.f.get("avatar"), "mobile", d.mobile, "agenttime", d.agenttime,
                            "yongjin", r2(y), "num", level(d, 1).size()));
                }
                return l;
            }
            default:
                return fail("未知接口");
        }
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String name(User u) {
        return u.f.get("nickname").isEmpty() ? u.mobile : u.f.get("nickname");
    }

    private static Map<String, Object> trace(long t, String s) {
        return o("AcceptStation", s, "AcceptTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t * 1000)));
    }

    private Object buy() {
        User u = user("mid");
        Addr a = addrs.get(n("addressid"));
        if (u == null) return fail("请先登录");
        if (a == null || a.uid != u.id) return fail("请选择收货地址");
        Order od = new Order();
        String opt = s("optionname").equals("null") ? "" : s("optionname");
        List<Cart> used = new ArrayList<>();
        if (p.containsKey("gid")) {
            if (goods.containsKey(n("gid"))) line(od, goods.get(n("gid")), 1, opt);
        } else for (String id : s("ids").split(",")) {
            Cart c = carts.get(parse(id));
            if (c != null && c.uid == u.id) {
                line(od, goods.get(c.gid), c.total, c.color);
                used.add(c);
            }
        }
        if (od.lines.isEmpty()) return fail("订单生成失败");
        for (Cart c : used) carts.remove(c.id);
        od.id = ++seq;
        od.uid = u.id;
        od.createtime = now();
        od.sn = "SH" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", od.id);
        od.remark = s("remark");
        od.addr = o("realname", a.realname, "mobile", a.mobile, "datavalue", datavalue(a), "address", a.address);
        for (Line l : od.lines) od.price += l.g.market * l.total;
        od.price = r2(od.price);
        orders.put(od.id, od);
        String[] rates = cfg.getProperty("rates", "0,0,0").split(",");
        User r = users.get(u.ref);
        for (int lv = 1; lv <= 3 && r != null; lv++, r = users.get(r.ref)) {
            Comm c = new Comm();
            c.oid = od.id;
            c.uid = r.id;
            c.level = lv;
            c.amount = r2(od.price * Double.parseDouble(rates[lv - 1]));
            comms.add(c);
        }
        return ok("下单成功", "data", o("id", "" + od.id, "ordersn", od.sn));
    }

    private static void line(Order od, Goods g, int total, String option) {
        Line l = new Line();
        l.g = g;
        l.total = total;
        l.option = option;
        od.lines.add(l);
    }

    // ---- HTML pages: the product page and the game, group-buy, lottery and cooperation pages

    private static String h(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private Html html(String title, String body, Collection<Goods> gs) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (Goods g : gs)
            data.put("" + g.id, Arrays.asList(img(g.color), m2(g.market), g.title, g.shorttitle,
                    base + "/web/index.php?c=api&a=goods&do=info_index&id=" + g.id));
        return new Html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + h(title) + "</title><style>body{font-family:sans-serif;margin:0;padding:8px}img{max-width:100%}"
                + ".b{display:inline-block;background:#ff6f00;color:#fff;border:0;padding:8px 12px;margin:4px 4px 0 0;border-radius:4px;text-decoration:none}"
                + ".p{color:#e4393c;font-size:18px}</style></head><body>" + body
                + "<script>var A=window.android,G=" + Json.w(data) + ";"
                + "function v(i){var e=document.getElementById(i);return e?String(e.value):''}"
                + "function add(i){if(A)A.addShoppping(i,'1','',v('c'+i))}"
                + "function buy(i){var g=G[i];if(A)A.buyNow(g[0],g[1],'1',g[2],'0',i,v('c'+i))}"
                + "function car(){if(A)A.startShopCar()}"
                + "function share(i){var g=G[i];if(A)A.shopShare(g[2],g[3],g[4])}</script></body></html>");
    }

    private String card(Goods g) {
        String id = "" + g.id, sel = "";
        if (g.options.length > 0) {
            sel = "颜色 <select id=\"c" + id + "\">";
            for (String c : g.options) sel += "<option>" + h(c) + "</option>";
            sel += "</select> ";
        }
        return "<div><img src=\"" + img(g.color) + "\"><h3>" + h(g.title) + "</h3><p><span class=\"p\">¥" + m2(g.market)
                + "</span> <s>¥" + m2(g.product) + "</s> 已售" + g.sales + " 运费0元</p><p>" + sel + "</p><button class=\"b\" onclick=\"add('" + id
                + "')\">加入购物车</button><button class=\"b\" onclick=\"buy('" + id + "')\">立即购买</button></div>";
    }

    private Html detail() {
        Goods g = goods.get(n("id"));
        User u = user("userid");
        if (g == null) return html("商品不存在", "<p>商品不存在</p>", Collections.emptyList());
        if (u != null) {
            u.foots.remove(g.id);
            u.foots.put(g.id, now());
        }
        StringBuilder b = new StringBuilder(card(g)).append("<button class=\"b\" onclick=\"car()\">购物车</button><button class=\"b\" onclick=\"share('")
                .append(g.id).append("')\">分享</button><h4>商品详情</h4><p>").append(h(g.desc)).append("</p><h4>评价</h4>");
        for (Order od : orders.values())
            for (Line l : od.lines)
                if (l.g == g && od.iscomment > 0) {
                    b.append("<div><p>").append("★★★★★".substring(0, od.star)).append(" ").append(h(od.comment)).append("</p>");
                    for (String i : od.cimgs) b.append("<img src=\"").append(i).append("\" width=\"80\"> ");
                    if (od.iscomment > 1) b.append("<p>追加评价：").append(h(od.append)).append("</p>");
                    for (String i : od.aimgs) b.append("<img src=\"").append(i).append("\" width=\"80\"> ");
                    b.append("</div>");
                }
        return html(g.title, b.toString(), Collections.singletonList(g));
    }

    private Html page() {
        String name = s("p"), msg = "";
        User u = user("mid");
        if (name.equals("tuan")) {
            List<Goods> l = new ArrayList<>();
            StringBuilder b = new StringBuilder("<h3>团购</h3>");
            for (Goods g : goods.values())
                if (g.flags.contains("tuan")) {
                    l.add(g);
                    b.append(card(g)).append("<hr>");
                }
            return html("团购", b.append("<button class=\"b\" onclick=\"car()\">购物车</button>").toString(), l);
        }
        if (name.equals("together")) {
            if (!s("content").isEmpty()) {
                leads++;
                msg = "提交成功，我们会尽快与您联系";
            }
            return html("商务合作", "<h3>商务合作</h3><p>欢迎品牌与商家入驻代售，已收到 " + leads + " 份合作意向。</p><p>" + msg
                    + "</p><form method=\"post\" action=\"" + h(pageUrl("together", u)) + "\"><p><input name=\"name\" placeholder=\"姓名\"></p>"
                    + "<p><input name=\"mobile\" placeholder=\"手机号\"></p><p><textarea name=\"content\" placeholder=\"合作内容\"></textarea></p>"
                    + "<button class=\"b\">提交</button></form>", Collections.emptyList());
        }
        boolean game = name.equals("game");
        String title = game ? "小游戏" : "点赞抽奖";
        if (u == null) msg = "请先登录";
        else if (s("go").equals("1")) {
            if (u.played.add(name + LocalDate.now())) {
                int pts = 1 + rnd.nextInt(game ? 3 : 10);
                u.credit1 += pts;
                msg = "恭喜获得 " + pts + " 星币";
            } else msg = "今天已经参与过了，明天再来吧";
        }
        return html(title, "<h3>" + title + "</h3><p>" + msg + "</p><p>我的星币：" + (u == null ? 0 : u.credit1) + "</p><p>每天可参与一次，赢取星币。</p><a class=\"b\" href=\""
                + h(pageUrl(name, u)) + "&amp;go=1\">" + (game ? "开始游戏" : "点赞抽奖") + "</a>", Collections.emptyList());
    }

    // ---- seller's part and test hooks: /admin?do=..

    synchronized Object admin(Map<String, String> params) throws IOException {
        p = params;
        Order od = orders.get(n("oid"));
        switch (s("do")) {
            case "ship": {
                if (od == null || od.status != 1) return fail("订单未付款或已发货");
                String e = express.containsKey(s("express")) ? s("express") : express.keySet().iterator().next();
                od.express = e;
                od.expresscom = express.get(e);
                od.expresssn = s("expresssn").isEmpty() ? e + (1000000000L + od.id) : s("expresssn");
                od.status = 2;
                od.sendtime = now();
                return ok("已发货");
            }
            case "refund": {
                Refund r = refunds.get(n("rid"));
                if (r == null || r.cancelled || r.status == 5) return fail("退款不存在或已完成");
                r.status = n("status", r.status);
                if (r.status == 5) {
                    users.get(r.uid).credit2 = r2(users.get(r.uid).credit2 + r.price);
                    orders.get(r.oid).status = -1;
                }
                return ok("退款状态已更新");
            }
            case "withdraw": {
                Withdraw w = withdraws.get(n("wid"));
                if (p.containsKey("wid")) {
                    if (w == null || w.status != 0) return fail("提现不存在或已处理");
                    if (n("status") != 1 && n("status") != 2) return fail("状态错误");
                    w.status = n("status");
                    return ok("提现状态已更新");
                }
                User u = user("mid");
                double money;
                try {
                    money = r2(Double.parseDouble(s("money")));
                } catch (NumberFormatException e) {
                    money = 0;
                }
                if (u == null) return fail("用户不存在");
                if (money <= 0 || money > withdrawable(u) + 1e-9) return fail("可提现佣金不足");
                w = new Withdraw();
                w.id = ++seq;
                w.uid = u.id;
                w.money = money;
                w.createtime = now();
                withdraws.put(w.id, w);
                return ok("已申请提现", "id", "" + w.id);
            }
            case "balance": {
                User u = user("mid");
                if (u == null) return fail("用户不存在");
                u.credit2 = r2(Double.parseDouble(s("credit2")));
                return ok("余额已更新");
            }
            case "config":
                for (Map.Entry<String, String> e : p.entrySet()) if (!e.getKey().equals("do")) cfg.setProperty(e.getKey(), e.getValue());
                return ok("设置已更新");
            default:
                return fail("未知操作");
        }
    }
}
