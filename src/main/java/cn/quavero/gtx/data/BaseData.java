package cn.quavero.gtx.data;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON packets exchanged with Cubinote devices.
 */
public class BaseData {

    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * @return the parsed object, or null when json is not valid JSON for cls
     */
    public static Object jsonStrToObject(String json, Class<?> cls) {
        try {
            return new Gson().fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
