package com.quaralia.frame.core.net;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * SOAP 1.1请求。build()返回响应中{method}Result(Axis2为return)元素解码后的文本，失败返回null。
 */
public class SoapRequest {

    String url;
    String method;
    String namespace;
    List<String[]> params = new ArrayList<String[]>();

    public SoapRequest(String url, String method, String namespace) {
        this.url = url;
        this.method = method;
        this.namespace = namespace;
    }

    public void addParam(String name, String value) {
        params.add(new String[]{name, value});
    }

    public void addParameter(String name, String value) {
        addParam(name, value);
    }

    public void addProperty(String name, String value) {
        addParam(name, value);
    }

    public void addProperty(String name, int value) {
        addParam(name, String.valueOf(value));
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    String envelope() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
        sb.append('<').append(method).append(" xmlns=\"").append(namespace).append("\">");
        for (String[] p : params) {
            sb.append('<').append(p[0]).append('>').append(p[1] == null ? "" : escape(p[1]))
                    .append("</").append(p[0]).append('>');
        }
        sb.append("</").append(method).append("></soap:Body></soap:Envelope>");
        return sb.toString();
    }

    /**
     * 取Body下响应元素的第一个子元素文本；无子元素为空串，Fault或解析失败为null
     */
    static String parseResult(String response) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(response));
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && parser.getDepth() == 3 && "Fault".equals(parser.getName())) {
                return null;
            }
            if (event == XmlPullParser.START_TAG && parser.getDepth() == 4) {
                return parser.nextText();
            }
        }
        return "";
    }

    public String build() {
        try {
            String action = namespace.endsWith("/") ? namespace + method : namespace + "/" + method;
            String response = HttpUtil.send(url, "text/xml; charset=utf-8", action, envelope().getBytes("UTF-8"));
            return parseResult(response);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String send() {
        return build();
    }

    public String execute() {
        return build();
    }

    public String call() {
        return build();
    }

    /**
     * 同build()，空结果按ksoap的习惯返回"anyType{}"
     */
    public String invoke() {
        String result = build();
        return "".equals(result) ? "anyType{}" : result;
    }
}
