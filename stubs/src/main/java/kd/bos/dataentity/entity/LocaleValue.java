/*
 * Stand-in of the host platform: values kept per language.
 */
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;

public class LocaleValue extends LinkedHashMap<String, Object> {

    private static final long serialVersionUID = 1L;
}
