/*
 * Stand-in of the host platform: rebuilds an object from the JSON a change record keeps of it.
 * References are not loaded: a nested JSON object becomes an object carrying only its own
 * fields. The stand-in knows no privacy properties, so the privacy JSON changes nothing.
 */
package kd.hr.hbp.business.util.hpfs.chgrecord.serialization;

import java.math.BigInteger;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public final class CustomDynamicObjectJsonSerializer {

    private CustomDynamicObjectJsonSerializer() {
    }

    /** An object of the entity with the JSON's id and fields; blank JSON gives an empty object. */
    public static DynamicObject parseDynamicObjectJsonWithoutLoadReference(DynamicObject chgRecord, String json,
                                                                           String entityNumber, String privacyPropJson) {
        DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entityNumber);
        if (json != null && !json.trim().isEmpty()) {
            fill(object, JSON.parseObject(json));
        }
        return object;
    }

    private static void fill(DynamicObject object, JSONObject json) {
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            Object value = entry.getValue();
            if ("id".equals(entry.getKey()) && value instanceof String && ((String) value).matches("-?\\d+")) {
                value = Long.valueOf((String) value);
            }
            object.set(entry.getKey(), convert(value));
        }
    }

    private static Object convert(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte || value instanceof BigInteger) {
            return ((Number) value).longValue();
        }
        if (value instanceof JSONObject) {
            DynamicObject reference = new DynamicObject(new DynamicObjectType(""));
            fill(reference, (JSONObject) value);
            return reference;
        }
        return value;
    }
}
