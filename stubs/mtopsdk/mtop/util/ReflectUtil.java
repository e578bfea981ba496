// Stands in for the gateway SDK's helper that turns a parameter map into the JSON data string.
package mtopsdk.mtop.util;

import com.google.gson.Gson;

import java.util.Map;

public class ReflectUtil {

    public static String converMapToDataStr(Map<String, String> map) {
        return map == null ? "{}" : new Gson().toJson(map);
    }
}
