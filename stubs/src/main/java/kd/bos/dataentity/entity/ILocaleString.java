/*
 * Stand-in of the host platform: a text kept per language.
 */
package kd.bos.dataentity.entity;

import java.util.Map;

public interface ILocaleString extends Map<String, String> {

    /** The text in the current language, else the Simplified Chinese one, else any. */
    String getLocaleValue();

    String getLocaleValue_zh_CN();

    void setItem(String lang, String value);
}
