/*
 * Builds the link that opens a form: the base URL, then "/?formId=<form>" and each added
 * parameter as "&name=value", in the order added.
 */
package kd.tdc.tdcs.common.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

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
        return baseUrl + "/?" + parameters.entrySet().stream()
                .map(parameter -> parameter.getKey() + "=" + parameter.getValue())
                .collect(Collectors.joining("&"));
    }
}
