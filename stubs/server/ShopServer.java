// Stub shop server: stands in for the store's web server, which can't be had here.
// It answers every URL the app requests (on any of the store's host names, mapped to this machine by
// stubs/server/hosts), computing each answer from the request and the catalogue file given as argument.
// Users and orders live as long as the server runs. Run: java stubs/server/ShopServer.java catalogue.txt
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public class ShopServer {

    static final String SHOP = "http://www.shop.example";
    static final Map<String, String[]> countries = new LinkedHashMap<>(); // name -> row
    static final Map<String, String[]> rates = new LinkedHashMap<>(); // currency -> row
    static final List<String[]> maps = new ArrayList<>();
    static final List<String[]> categories = new ArrayList<>();
    static final Map<String, String[]> products = new LinkedHashMap<>(); // id -> row
    static final Map<String, Map<String, String>> users = new LinkedHashMap<>(); // email -> fields
    static final List<Map<String, Object>> orders = new ArrayList<>();
    static int nextOrder = 100001;

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "country": countries.put(f[1], f); break;
                case "rate": rates.put(f[1], f); break;
                case "map": maps.add(f); break;
                case "category": categories.add(f); break;
                case "product": products.put(f[1], f); break;
                default: throw new IllegalArgumentException(line);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", ShopServer::handle);
        server.start();
        System.out.println("stub shop server listening on 127.0.0.1:80");
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String page = path.substring(path.lastIndexOf('/') + 1);
        String type = "application/json";
        byte[] body;
        try {
            if (page.endsWith(".png")) {
                body = picture(page);
                type = "image/png";
            } else {
                String text;
                synchronized (ShopServer.class) {
                    text = answer(page, q);
                }
                if (text == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                if (text.startsWith("<html")) type = "text/html";
                else if (text.startsWith("<")) type = "text/xml";
                body = text.getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, type + "; charset=utf-8", body);
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static String answer(String page, Map<String, String> q) {
        String cur = q.getOrDefault("curreny", "USD");
        switch (page) {
            case "countryList.aspx": {
                List<String> out = new ArrayList<>();
                int id = 1;
                for (String[] c : countries.values()) {
                    out.add(obj("Id", "" + id++, "Name", c[1], "Curreny", c[2]));
                }
                return array(out);
            }
            case "ChangeCur.aspx": {
                String[] c = country(q.get("Cuc"));
                return array(List.of(obj("Cucountry", c[1], "Curreny", c[2], "Toarea", c[3])));
            }
            case "SmallCate.aspx": {
                List<String> out = new ArrayList<>();
                for (String[] c : categories) {
                    if (c[1].equals(q.get("bg"))) {
                        out.add(obj("title", c[3], "url", SHOP + "/xmlt/ProductList.aspx?cid=" + c[2]));
                    }
                }
                return array(out);
            }
            case "ProductList.aspx":
                return productArray(p -> p[3].equals(q.get("cid")), cur);
            case "search.aspx": {
                String s = q.getOrDefault("search", "").toLowerCase();
                return productArray(p -> !s.isEmpty()
                        && (p[2].toLowerCase().contains(s) || p[4].toLowerCase().contains(s)), cur);
            }
            case "productShow.aspx":
                return productArray(p -> p[1].equals(q.get("Id")), cur);
            case "GetProd.aspx": {
                List<String> out = new ArrayList<>();
                for (String[] p : products.values()) out.add(obj("productNo", p[2]));
                return array(out);
            }
            case "GetShip.aspx": {
                String[] p = product(q.get("Id"));
                BigDecimal ship = convert(new BigDecimal(country(q.get("country"))[4]), cur);
                return array(List.of(obj("tprice", money(new BigDecimal(p[6]), cur),
                        "yprice", money(new BigDecimal(p[5]), cur),
                        "shipping", sign(cur) + ship.stripTrailingZeros().toPlainString())));
            }
            case "Getmap.aspx": {
                String[] p = product(q.get("Id"));
                boolean europeOnly = cur.equals("EUR") || cur.equals("GBP");
                List<String> out = new ArrayList<>();
                for (String[] m : maps) {
                    if (europeOnly && !m[2].equals("E")) continue;
                    out.add(obj("Price", money(new BigDecimal(p[5]).add(new BigDecimal(m[3])), cur),
                            "Tejia", money(new BigDecimal(p[6]).add(new BigDecimal(m[4])), cur), "Gps", m[1]));
                }
                return array(out);
            }
            case "Cart.aspx":
                return cart(q, cur);
            case "login.aspx": {
                Map<String, String> u = users.get(q.get("Email"));
                boolean ok = u != null && u.get("Password").equals(q.get("Password"));
                if ("/MyAccount.aspx".equals(q.get("Url"))) {
                    List<String> out = new ArrayList<>();
                    for (Map<String, Object> o : orders) {
                        if (ok && o.get("Email").equals(q.get("Email"))) {
                            out.add(obj("ItemNumber", (String) o.get("Id"), "Ordtime", (String) o.get("Time"),
                                    "Pic", (String) o.get("Pic")));
                        }
                    }
                    return array(out);
                }
                if (!ok) return xml("Result", "0");
                return xml("Result", "1", "Uid", u.get("Uid"), "Email", u.get("Email"), "Name", u.get("Name"),
                        "Phone", u.get("Phone"), "Address", u.get("Address"), "Zip", u.get("Zip"),
                        "City", u.get("City"));
            }
            case "Register.aspx": {
                String email = q.getOrDefault("Email", "");
                if (users.containsKey(email)) return xml("Result", "0", "IsExst", "0");
                if (!email.contains("@") || q.getOrDefault("Password", "").length() < 6) return xml("Result", "0");
                Map<String, String> u = new LinkedHashMap<>();
                u.put("Uid", "" + (users.size() + 1));
                u.put("Email", email);
                u.put("Name", q.getOrDefault("Name", ""));
                u.put("Password", q.get("Password"));
                users.put(email, u);
                return xml("Result", "1", "Uid", u.get("Uid"), "Email", email, "Name", u.get("Name"));
            }
            case "forgetPwd.aspx":
                return xml("Result", users.containsKey(q.get("Email")) ? "3" : "2");
            case "getOrder.aspx": {
                Map<String, Object> o = order(q.get("cid"));
                List<String> out = new ArrayList<>();
                if (o != null) {
                    for (String[] line : lines(o)) {
                        out.add(obj("Name", s(o, "Name"), "Country", s(o, "Country"), "Address", s(o, "Address"),
                                "Phone", s(o, "Phone"), "City", s(o, "City"), "Zip", s(o, "Zip"),
                                "State", s(o, "State"), "PayStatus", s(o, "PayStatus"), "Pic", line[3],
                                "Total", s(o, "Total"), "ProductNo", line[0], "Price", line[1],
                                "Quantity", line[2]));
                    }
                }
                return array(out);
            }
            case "SendEmail.aspx": {
                String email = q.getOrDefault("Email", "");
                String text = email.contains("@")
                        ? "Thank you " + q.getOrDefault("Name", "") + ", we will email " + email + " when "
                                + q.get("ProductNo") + " is back in stock."
                        : "Please enter a correct Email.";
                return array(List.of(obj("result", text)));
            }
            case "submitOrder.aspx": {
                Map<String, Object> o = placeOrder(q, cur, "Unpaid");
                return o == null ? xml("Result", "0")
                        : xml("Result", "1", "orderId", (String) o.get("Id"), "total", s(o, "Total"));
            }
            case "PaypalPay.aspx": {
                Map<String, Object> o = placeOrder(q, cur, "Paid by PayPal");
                if (o == null) return html("Payment", "<p>This order could not be placed.</p>");
                return html("Payment", "<p>Order " + o.get("Id") + ": " + sign(cur) + o.get("Total") + "</p>"
                        + button("Pay now", o.get("Id") + "#" + o.get("Total")));
            }
            case "ReviewOrder.aspx": {
                BigDecimal amount = new BigDecimal(q.get("stal")).add(new BigDecimal(q.get("shippingamt")));
                String[] nos = q.get("ProNo").split("X");
                String[] nums = q.get("Nums").split("X");
                StringBuilder rows = new StringBuilder();
                for (int i = 0; i < nos.length; i++) rows.append("<p>").append(nos[i]).append(" x ").append(nums[i]).append("</p>");
                return html("Review your order", rows + "<p>Total: " + amount.toPlainString() + "</p>"
                        + button("Check out with PayPal", amount.toPlainString()));
            }
            case "paylast.aspx": {
                Map<String, Object> o = order(q.get("orderId"));
                return html("Pay for your order", o == null ? "<p>No such order.</p>"
                        : "<p>Order " + o.get("Id") + ": " + sign(s(o, "Currency")) + o.get("Total") + "</p>");
            }
            case "faq.html":
                return html("FAQ", "<p>How long does shipping take? Express arrives within 7 days, registered"
                        + " mail within 20 to 35 days.</p>");
            case "Live800.aspx":
                return html("Live support", "<p>Welcome to live support. How can we help you?</p>");
            case "Specification.aspx":
            case "Reviews.aspx":
            case "Features.aspx": {
                String[] p = product(q.get("Id"));
                return html(page.replace(".aspx", "") + " of " + p[2], "<p>" + p[4] + "</p>");
            }
            default:
                return null;
        }
    }

    static String cart(Map<String, String> q, String cur) {
        String[] ids = q.get("Pids").split("X");
        String[] nums = q.get("Nums").split("X");
        String[] nos = q.get("ProNo").split("X");
        List<String> reg = new ArrayList<>(), sale = new ArrayList<>(), status = new ArrayList<>();
        BigDecimal regSum = BigDecimal.ZERO, saleSum = BigDecimal.ZERO;
        boolean small = false;
        for (int i = 0; i < ids.length; i++) {
            String[] p = product(ids[i]);
            BigDecimal[] price = price(p, nos[i], cur);
            int n = Integer.parseInt(nums[i]);
            reg.add(sign(cur) + plain(price[0]));
            sale.add(sign(cur) + plain(price[1]));
            status.add(p[7]);
            regSum = regSum.add(price[0].multiply(BigDecimal.valueOf(n)));
            saleSum = saleSum.add(price[1].multiply(BigDecimal.valueOf(n)));
            small |= p[12].equals("yes");
        }
        BigDecimal ship = shipping(q, cur);
        return array(List.of(obj("Shipping", sign(cur) + plain(ship), "Price", String.join("X", reg),
                "Tejia", String.join("X", sale), "Reg", sign(cur) + plain(regSum), "Sale", sign(cur) + plain(saleSum),
                "Save", sign(cur) + plain(regSum.subtract(saleSum)), "Total", sign(cur) + plain(saleSum.add(ship)),
                "Flag", small ? "1" : "0", "Status", String.join("X", status), "ProNo", String.join("X", nos))));
    }

    // Stores an order from the products, quantities, currency, country and method of the request.
    static Map<String, Object> placeOrder(Map<String, String> q, String cur, String payStatus) {
        if (q.getOrDefault("Pids", "").isEmpty() || !q.getOrDefault("Email", "").contains("@")) return null;
        String[] ids = q.get("Pids").split("X");
        String[] nums = q.get("Nums").split("X");
        String[] nos = q.get("ProNo").split("X");
        List<String[]> lines = new ArrayList<>();
        BigDecimal total = shipping(q, cur);
        for (int i = 0; i < ids.length; i++) {
            String[] p = product(ids[i]);
            if (!p[7].equals("1")) return null;
            BigDecimal sale = price(p, nos[i], cur)[1];
            total = total.add(sale.multiply(new BigDecimal(nums[i])));
            lines.add(new String[] {nos[i], sign(cur) + plain(sale), nums[i], SHOP + "/img/" + p[2] + ".png"});
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("Id", "" + nextOrder++);
        o.put("Time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        o.put("Pic", lines.get(0)[3]);
        for (String k : new String[] {"Email", "Name", "Country", "Address", "Phone", "City", "Zip", "State"}) {
            o.put(k, q.getOrDefault(k, ""));
        }
        o.put("PayStatus", payStatus);
        o.put("Currency", cur);
        o.put("Total", plain(total));
        o.put("Lines", lines);
        orders.add(o);
        return o;
    }

    @SuppressWarnings("unchecked")
    static List<String[]> lines(Map<String, Object> o) {
        return (List<String[]>) o.get("Lines");
    }

    static Map<String, Object> order(String id) {
        for (Map<String, Object> o : orders) if (o.get("Id").equals(id)) return o;
        return null;
    }

    static BigDecimal shipping(Map<String, String> q, String cur) {
        String[] c = country(q.get("country") != null ? q.get("country") : q.get("Country"));
        boolean express = "express".equals(q.get("Pmethod"));
        return convert(new BigDecimal(express ? c[5] : c[4]), cur);
    }

    // Regular and sale price of a product, with the map that the product number's suffix names.
    static BigDecimal[] price(String[] p, String no, String cur) {
        BigDecimal reg = new BigDecimal(p[5]), sale = new BigDecimal(p[6]);
        if (p[9].equals("yes") && no != null && no.length() > p[2].length()) {
            String suffix = no.substring(p[2].length());
            for (String[] m : maps) {
                if (m[2].equals(suffix)) {
                    reg = reg.add(new BigDecimal(m[3]));
                    sale = sale.add(new BigDecimal(m[4]));
                }
            }
        }
        return new BigDecimal[] {convert(reg, cur), convert(sale, cur)};
    }

    static String productArray(java.util.function.Predicate<String[]> which, String cur) {
        List<String> out = new ArrayList<>();
        for (String[] p : products.values()) {
            if (!which.test(p)) continue;
            String pic = SHOP + "/img/" + p[2];
            out.add(obj("Id", p[1], "ProductNo", p[2], "Name", p[4], "Price", money(new BigDecimal(p[5]), cur),
                    "Tejia", money(new BigDecimal(p[6]), cur), "Pic", pic + ".png", "NewFlag", p[10],
                    "HodFlag", p[11], "Gallery", pic + "-1.png;" + pic + "-2.png", "Decription", p[4],
                    "IsGps", p[9], "Status", p[7], "Color", p[8]));
        }
        return array(out);
    }

    static String[] product(String id) {
        String[] p = products.get(id);
        if (p == null) throw new IllegalArgumentException("no product " + id);
        return p;
    }

    static String[] country(String name) {
        String[] c = countries.get(name);
        return c != null ? c : countries.values().iterator().next();
    }

    static BigDecimal convert(BigDecimal usd, String cur) {
        String[] r = rates.get(cur);
        if (r == null) throw new IllegalArgumentException("no currency " + cur);
        return usd.multiply(new BigDecimal(r[3])).setScale(2, RoundingMode.HALF_UP);
    }

    static String sign(String cur) {
        return rates.containsKey(cur) ? rates.get(cur)[2] : "";
    }

    static String plain(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String money(BigDecimal usd, String cur) {
        return sign(cur) + plain(convert(usd, cur));
    }

    static String s(Map<String, Object> o, String key) {
        return String.valueOf(o.get(key));
    }

    static String obj(String... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) b.append(',');
            b.append(quote(kv[i])).append(':').append(quote(kv[i + 1]));
        }
        return b.append('}').toString();
    }

    static String array(List<String> objects) {
        return "[" + String.join(",", objects) + "]";
    }

    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\');
            b.append(c);
        }
        return b.append('"').toString();
    }

    // The app reads a root, one element, then the named elements; a value not given is an empty element.
    static String xml(String... kv) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root><data>");
        for (int i = 0; i < kv.length; i += 2) {
            String value = kv[i + 1] == null ? "" : kv[i + 1];
            b.append('<').append(kv[i]).append('>').append(escape(value)).append("</").append(kv[i]).append('>');
        }
        return b.append("</data></root>").toString();
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h2>"
                + escape(title) + "</h2>" + body + "</body></html>";
    }

    // A button whose script hands the value to the app's "stub" interface.
    static String button(String label, String value) {
        return "<button onclick=\"stub.jsMethod('" + value + "')\">" + label + "</button>";
    }

    // A plain placeholder picture: one solid rectangle, its colour taken from the file name.
    static byte[] picture(String name) throws IOException {
        BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f)));
        g.fillRect(0, 0, 120, 80);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) continue;
            q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }
}
