// Replacement for the app's back-end servers (the OA web services, the mobile platform and the
// tender API): a small HTTP server on 127.0.0.1 that speaks SOAP 1.1 and the app's JSON POSTs,
// keeps its records in memory (Store, seeded from seed.json) and computes every reply from the
// request and what is stored. start() sets the oa.server property, the app's one setting that
// sends its requests here.
package com.quaralia.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OaServer {

    /** A SOAP method: the request's parameters in, the result text out. */
    public interface SoapMethod {
        String call(Map<String, String> params) throws Exception;
    }

    /** A JSON action: the request's "paras" in, the reply's UserArea out; Refusal for a business failure. */
    public interface JsonMethod {
        JsonElement call(JsonObject paras) throws Exception;
    }

    /** Any other request (GET, upload): the whole request in, the body text or bytes out; null for 404. */
    public interface RawMethod {
        Object call(Request request) throws Exception;
    }

    public static class Request {
        public String method;
        public String path;
        public Map<String, String> query = new LinkedHashMap<String, String>();
        public String contentType;
        public byte[] body;
    }

    /** Thrown by a JSON action to answer BusinessInfo Code "0" with this description. */
    public static class Refusal extends Exception {
        public Refusal(String description) {
            super(description);
        }
    }

    public final Store store = new Store();
    /** The broker the login reply names; a test that starts one sets it. */
    public String mqttServer = "tcp://127.0.0.1:1883";
    final Map<String, SoapMethod> soap = new HashMap<String, SoapMethod>();
    final Map<String, JsonMethod> json = new HashMap<String, JsonMethod>();
    final Map<String, RawMethod> raw = new HashMap<String, RawMethod>();
    HttpServer http;

    public static OaServer start() throws IOException {
        OaServer server = new OaServer();
        FrameApi.register(server);
        AttendanceApi.register(server);
        ZeroReportApi.register(server);
        TripApi.register(server);
        AddressApi.register(server);
        ZtbApi.register(server);
        OaApi.register(server);
        TodoApi.register(server);
        DiaryApi.register(server);
        CrmApi.register(server);
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        System.setProperty("oa.server", server.address());
        return server;
    }

    public void stop() {
        http.stop(0);
        System.clearProperty("oa.server");
    }

    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Registers a SOAP method by name, or as "Endpoint.asmx/Method" where endpoints answer one name differently. */
    public void soap(String method, SoapMethod handler) {
        soap.put(method, handler);
    }

    public void json(String action, JsonMethod handler) {
        json.put(action, handler);
    }

    public void raw(String name, RawMethod handler) {
        raw.put(name, handler);
    }

    static final Pattern BODY = Pattern.compile("<(\\w+) xmlns=\"([^\"]*)\">(.*)</\\1>", Pattern.DOTALL);

    void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object reply;
        String contentType = "text/plain; charset=utf-8";
        try {
            Request request = read(exchange);
            String name = request.path.substring(request.path.lastIndexOf('/') + 1);
            Matcher body = BODY.matcher(new String(request.body, "UTF-8"));
            if (raw.containsKey(name)) {
                reply = raw.get(name).call(request);
                status = reply == null ? 404 : 200;
                contentType = reply instanceof byte[] ? "application/octet-stream" : contentType;
            } else if (request.contentType != null && request.contentType.startsWith("text/xml") && body.find()) {
                contentType = "text/xml; charset=utf-8";
                reply = soapReply(name, body.group(1), body.group(2), body.group(3));
                if (reply == null) {
                    status = 500;
                    reply = envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>no method "
                            + body.group(1) + "</faultstring></soap:Fault>");
                }
            } else if (json.containsKey(name)) {
                contentType = "application/json; charset=utf-8";
                reply = jsonReply(json.get(name), new String(request.body, "UTF-8"));
            } else {
                status = 404;
                reply = "no such action: " + name;
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = String.valueOf(e);
        }
        byte[] bytes = reply instanceof byte[] ? (byte[]) reply : String.valueOf(reply).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        request.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String query = exchange.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                request.query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        request.body = buffer.toByteArray();
        return request;
    }

    String soapReply(String endpoint, String method, String ns, String paramsXml) throws Exception {
        SoapMethod handler = soap.containsKey(endpoint + "/" + method) ? soap.get(endpoint + "/" + method) : soap.get(method);
        if (handler == null) {
            return null;
        }
        String result = Xml.escape(handler.call(Xml.children(paramsXml)));
        if (ns.equals("http://server.service.axis2")) {
            return envelope("<ns:" + method + "Response xmlns:ns=\"" + ns + "\"><ns:return>" + result
                    + "</ns:return></ns:" + method + "Response>");
        }
        return envelope("<" + method + "Response xmlns=\"" + ns + "\"><" + method + "Result>" + result
                + "</" + method + "Result></" + method + "Response>");
    }

    static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    static String jsonReply(JsonMethod handler, String body) throws Exception {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        JsonObject paras = request.has("paras") && request.get("paras").isJsonObject()
                ? request.getAsJsonObject("paras") : new JsonObject();
        JsonObject reply = new JsonObject();
        reply.add("ReturnInfo", info("1", ""));
        try {
            JsonElement userArea = handler.call(paras);
            reply.add("BusinessInfo", info("1", ""));
            reply.add("UserArea", userArea == null ? new JsonObject() : userArea);
        } catch (Refusal refusal) {
            reply.add("BusinessInfo", info("0", refusal.getMessage()));
            reply.add("UserArea", new JsonObject());
        }
        return reply.toString();
    }

    static JsonObject info(String code, String description) {
        JsonObject info = new JsonObject();
        info.addProperty("Code", code);
        info.addProperty("Description", description);
        return info;
    }
}
