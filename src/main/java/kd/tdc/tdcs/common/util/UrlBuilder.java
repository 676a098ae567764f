/*
 * Builds the link that opens a form: the base URL, then "/?formId=<form>" and each added
 * parameter as "&name=value", in the order added, with names and values URL-encoded.
 */
package kd.tdc.tdcs.common.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class UrlBuilder {

    private final String baseUrl;

    private final Map<String, String> parameters = new LinkedHashMap<>();

    /**
     * @param baseUrl 域名上下文地址
     * @param formId  表单标识
     */
    public UrlBuilder(String baseUrl, String formId) {
        this.baseUrl = baseUrl;
        parameters.put("formId", formId);
    }

    public UrlBuilder setParameter(String name, String value) {
        parameters.put(name, value);
        return this;
    }

    public String builder() {
        StringBuilder url = new StringBuilder(baseUrl == null ? "" : baseUrl);
        if (url.length() > 0 && url.charAt(url.length() - 1) == '/') {
            url.setLength(url.length() - 1);
        }
        url.append("/?");
        String separator = "";
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            url.append(separator).append(encode(parameter.getKey())).append('=').append(encode(parameter.getValue()));
            separator = "&";
        }
        return url.toString();
    }

    private static String encode(String text) {
        return text == null ? "" : URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
