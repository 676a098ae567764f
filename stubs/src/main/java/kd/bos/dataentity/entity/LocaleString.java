/*
 * Stand-in of the host platform: a text kept per language; the current language is zh_CN.
 */
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;

public class LocaleString extends LinkedHashMap<String, String> implements ILocaleString {

    private static final long serialVersionUID = 1L;

    /**
     * Fixed in this stub, whatever language the request context holds; the host uses the request's
     * current language.
     */
    public static final String CURRENT = "zh_CN";

    public LocaleString() {
    }

    public LocaleString(String value) {
        if (value != null) {
            put(CURRENT, value);
        }
    }

    @Override
    public String getLocaleValue() {
        String value = get(CURRENT);
        if (value == null || value.isEmpty()) {
            value = values().stream().filter(v -> v != null && !v.isEmpty()).findFirst().orElse(value);
        }
        return value;
    }

    @Override
    public String getLocaleValue_zh_CN() {
        return get("zh_CN");
    }

    @Override
    public void setItem(String lang, String value) {
        put(lang, value);
    }

    @Override
    public String toString() {
        String value = getLocaleValue();
        return value == null ? "" : value;
    }
}
