/*
 * Converts DSS entity objects to and from XML with XStream and flattens an object's own fields
 * into a string map. The DSS variants register "dss" as the root alias for the class, so a <dss>
 * element maps onto that entity. Each conversion builds a new XStream that permits only the entity
 * package.
 */
package com.milavan.android.moblieyun.dss.utils;

import com.thoughtworks.xstream.XStream;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class XMLUtils {

    public static <T>T fromXmlByDSS(String text, Class<T> clazz) {
        return fromXml(text, clazz, "dss");
    }

    public static String toXmlByDSS(Object object) {
        return toXml(object, "dss");
    }

    public static <T>T fromXml(String text, Class<T> clazz, String alias) {
        T obj = null;
        if (text != null && clazz != null) {
            // Before parsing, this drops the first two characters of any text longer than two.
            // Text of one or two characters is parsed unchanged.
            if (text.length() > 2) {
                text = text.substring(2);
            }
            XStream xstream = createXmlStream();
            if (xstream != null) {
                if (alias != null && !"".equals(alias.trim())) {
                    xstream.alias(alias, clazz);
                }
                // The cast is unchecked, so a root element that resolves to another type surfaces
                // as ClassCastException at the caller's assignment.
                obj = (T) xstream.fromXML(text);
            }
        }
        return obj;
    }

    public static String toXml(Object object, String alias) {
        String str = null;
        if (object != null) {
            XStream xstream = createXmlStream();
            if (xstream != null) {
                if (alias != null && !"".equals(alias.trim())) {
                    xstream.alias(alias, object.getClass());
                }
                str = xstream.toXML(object);
            }

        }
        return str;
    }


    public static Map<String, String> objectToMap(Object object) {
        Map<String, String> map;
        if (object == null) {
            map = new HashMap<String, String>();
        } else {
            map = new HashMap<String, String>();
            Class<?> aClass = object.getClass();
            Field[] declaredFields = aClass.getDeclaredFields();
            for (Field declaredField : declaredFields) {
                declaredField.setAccessible(true);
                try {
                    String fieldName = declaredField.getName();
                    Object fieldValue = declaredField.get(object);
                    // Only fields declared on the object's own class are read. For a
                    // DownloadCountRequest, the map holds orderType and objectName but not
                    // API_METHOD or API_NAME. A null value becomes an empty string. A non-String
                    // field fails the cast and is left out by the catch.
                    map.put(fieldName, fieldValue == null ? "" : (String) fieldValue);
                } catch (Exception e) {
                }
            }
        }
        return map;
    }

    private static XStream createXmlStream() {
        XStream xstream = new XStream();
        // XStream refuses every type it is not told of: the DSS replies are read into these.
        xstream.allowTypesByWildcard(new String[]{"com.milavan.android.moblieyun.dss.entity.**"});
        return xstream;
    }
}
