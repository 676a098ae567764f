/*
 * Stand-in of the host platform: a text kept per language.
 */
package kd.bos.dataentity.entity;

import java.util.Map;

public interface ILocaleString extends Map<String, String> {

    /** The text in the current language, else the Simplified Chinese one, else any. */
    String getLocaleValue();

    String getLocaleValue_zh_CN();

    String getLocaleValue_en();

    void setLocaleValue(String value);

    void setItem(String lang, String value);

    String getItem(String lang);
}
