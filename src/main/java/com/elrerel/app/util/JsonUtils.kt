/*
 * Converts between JSON text and objects with one lazily created Gson instance shared by fromJson,
 * toJson and fromJsonList. toQueryString uses org.json to flatten a JSON object into key=value
 * pairs joined by &. Failures are swallowed: the Gson readers and toJson return null, and
 * toQueryString returns an empty string.
 */
package com.elrerel.app.util

import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.Type

/**
 * Json 工具类
 */
object JsonUtils {

    @Volatile
    private var gson: Gson? = null
    /**
     * json数据转 bean
     * @param json json 数据
     * @param cls bean类
     * @param <T> bean类
     * @return bean
     */
    @JvmStatic
    fun <T> fromJson(json: String, cls: Class<T>): T? {
        if (gson == null) {
            gson = Gson()
        }
        var t: T? = null
        try {
           // Any exception, such as from malformed JSON, leaves t null, so callers cannot tell bad
           // input from a JSON null.
           t = gson?.fromJson(json, cls)
        } catch (e: Exception) {
        }
        return t
    }

    /**
     * 对象转化为json字符串
     * @param `object` 待转换的对象
     * @return json字符串
     */
    @JvmStatic
    fun toJson(`object`: Any?): String? {
        if (`object` == null) {
            return null
        }
        var json: String? = null
        try {
            if (gson == null) {
                gson = Gson()
            }
            json = if (gson == null) null else gson!!.toJson(`object`)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return json
    }

    /**
     * 把 json 转成 拼接的格式化
     * 例如：{"accountType":"1","mobile":"00000000000","pwd":"secret"}
     * 转成：accountType=1&mobile=00000000000&pwd=secret
     *
     * @param jsonText 源json
     * @return 拼接字符串
     */
    @JvmStatic
    fun toQueryString(jsonText: String?): String? {
        var jsonText = jsonText
        if (jsonText == null || jsonText.length == 0) {
            return jsonText
        }
        try {
            val jsonObject = JSONObject(jsonText)
            val sb = StringBuilder()
            val iter = jsonObject.keys()
            while (iter.hasNext()) {
                val key = iter.next()
                val value = jsonObject.getString(key)
                // Each pair ends with &, so {"a":"1","b":"2"} builds a=1&b=2&; the trailing & is
                // cut below, and an empty object gives "".
                sb.append(key).append("=").append(value).append("&")
            }
            // 去掉末尾的 "&"
            jsonText = if (sb.isEmpty()) "" else sb.substring(0, sb.length - 1)
            return jsonText
        } catch (e: JSONException) {
            e.printStackTrace()
            return ""
        }

    }

    /**
     * json数据转 List<Bean>
     * @param json json 数据
     * @param type bean类
     * @return List集合
     */
    @JvmStatic
    fun fromJsonList(json: String, type: Type): List<*>? {
        if (gson == null) {
            gson = Gson()
        }
        var t: List<*>? = null
        try {
            // The element type comes from type, for example a Gson TypeToken for a List of beans.
            t = gson?.fromJson<List<*>>(json, type)
        } catch (e: Exception) {
        }
        return t
    }
}
