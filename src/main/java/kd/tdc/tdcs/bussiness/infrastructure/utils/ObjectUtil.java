/*
 * Gathers static helpers for loosely typed values: an emptiness test aware of DynamicObject ids
 * and localized strings, and JSON conversion that returns a blank or null on failure. It also
 * provides converters to long, int, boolean and Date, digit extraction, a page id built from the
 * session, and a field-by-field copy between DynamicObjects.
 */
package kd.tdc.tdcs.bussiness.infrastructure.utils;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Array;
import java.text.ParseException;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleValue;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRJSONUtils;

/**
 * @program: tdc
 */
public class ObjectUtil {

    private static final Log LOGGER = LogFactory.getLog(ObjectUtil.class);

    public ObjectUtil() {
    }

    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        // A DynamicObject counts as empty when its id is blank text or, for any non-string id,
        // reads as 0.
        if (obj instanceof DynamicObject) {
            Object pkid = ((DynamicObject) obj).get("id");
            if (pkid instanceof String) {
                return pkid.toString().trim().equals("");
            } else {
                return ((DynamicObject) obj).getLong("id") == 0L;
            }
        } else if (obj instanceof String) {
            return obj.toString().trim().equals("");
        } else if (obj instanceof OrmLocaleValue) {
            // A localized value is empty when it has no entries or every language value is null or
            // blank, e.g. {zh_CN=" ", en=null} is empty.
            OrmLocaleValue localeValue = (OrmLocaleValue) obj;
            return localeValue.isEmpty() || localeValue.values().stream()
                .noneMatch(str -> str != null && !str.trim().equals(""));
        } else if (obj instanceof LocaleValue) {
            LocaleValue localeValue = (LocaleValue) obj;
            return localeValue.isEmpty() || localeValue.values().stream()
                .noneMatch(str -> str != null && !str.toString().trim().equals(""));
        } else if (obj instanceof Collection) {
            return ((Collection) obj).isEmpty();
        } else if (obj instanceof Map) {
            return ((Map) obj).isEmpty();
        } else if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        } else if (obj instanceof Long) {
            // A Long 0 counts as empty, but other number types such as Integer 0 fall to the last
            // branch and are not empty.
            return obj == null || ((Long) obj).longValue() == 0L;
        } else {
            return false;
        }
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    public static String toJSONString(Object source) {
        if (source == null) {
            return "";
        }
        try {
            // Serialization errors are logged and turned into "", the same result as null input,
            // so callers cannot tell the two apart.
            return HRJSONUtils.toString(source);
        } catch (IOException exception) {
            LOGGER.error(exception);
            return "";
        }
    }

    public static <T> T getObjectFromJSONStr(String source, Class<T> clazz) {
        if (source == null) {
            return null;
        }
        try {
            return (T) HRJSONUtils.cast(source, clazz);
        } catch (IOException exception) {
            LOGGER.error(exception);
            return null;
        }
    }

    public static <T> List<T> getObjectsFromJSONStr(String source, Class<T> clazz) {
        if (source == null) {
            return null;
        }
        try {
            // Uses fastjson directly, unlike the single-object method, and any parse error, not
            // just IOException, is logged and gives null.
            return JSON.parseArray(source, clazz);
        } catch (Exception exception) {
            LOGGER.error(exception);
            return null;
        }
    }

    public static long getLongValOfObject(Object object) {
        if (object == null) {
            return 0L;
        }
        if (object instanceof Long) {
            return (Long) object;
        }
        if (object instanceof DynamicObject) {
            return ((DynamicObject) object).getLong("id");
        }
        // Other types are parsed from their text: Integer 7 or "7" give 7, while "7.0" or "abc"
        // throw NumberFormatException.
        return Long.parseLong(object.toString());
    }

    public static int getIntValOfObject(Object object) {
        if (object == null) {
            return 0;
        }
        if (object instanceof Integer) {
            return (Integer) object;
        }
        if (object instanceof DynamicObject) {
            return ((DynamicObject) object).getInt("id");
        }
        // A Long also goes through its text, so values beyond int range throw
        // NumberFormatException rather than being truncated.
        return Integer.parseInt(object.toString());
    }

    public static boolean getBooleanValOfObject(Object object) {
        if (object == null) {
            return false;
        }
        if (object instanceof Boolean) {
            return (Boolean) object;
        }
        // Boolean.parseBoolean is true only for "true" in any letter case, so "1" or "yes" give
        // false.
        return Boolean.parseBoolean(object.toString());
    }

    public static Date getDateValOfObject(Object object) {
        if (object == null) {
            return null;
        }
        if (object instanceof Date) {
            return (Date) object;
        }
        try {
            // Non-Date input is parsed from its text by HRDateTimeUtils; an unparseable value is
            // logged and yields null, just as null input does.
            return HRDateTimeUtils.parseDate(object.toString());
        } catch (ParseException exception) {
            LOGGER.error("object.toString():{}", object.toString(), exception);
            return null;
        }
    }

    public static String getNumsStr(String source) {
        if (source == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();

        // Keeps only the ASCII digits, in their original order, e.g. "A1-2b3" gives "123".
        for (int i = 0; i < source.length(); i++) {
            char number = source.charAt(i);
            if (number >= '0' && number <= '9') {
                sb.append(number);
            }
        }
        return sb.toString();
    }

    public static String getUniquePageId(String formId, Object pkId, String rootPageId) {
        // Joins the global session id, form id, primary key and root page id with underscores; a
        // null pkId appears as the text null.
        return RequestContext.getOrCreate().getGlobalSessionId() + "_" + formId + "_" + pkId + "_"
            + rootPageId;
    }

    /**
     * 按字段映射（源字段 -> 目标字段）将源对象的值复制到目标对象
     */
    public static void copyValue(DynamicObject sourceDy, DynamicObject targetDy,
        Map<String, String> fieldMap) {
        for (Map.Entry<String, String> entry : fieldMap.entrySet()) {
            // Map keys are source fields and values are target fields, e.g. {name=title} writes
            // the source's name into the target's title; only the target is changed.
            targetDy.set(entry.getValue(), sourceDy.get(entry.getKey()));
        }
    }
}
