/*
 * Reads and writes single values in a private SharedPreferences file named by BaseApplication.tag.
 * The typed getter or putter is chosen from the runtime type of the default or the value. get and
 * put skip all work on a null context, and get then returns null. Writes go through
 * SpEditorApplier, which looks up Editor.apply once by reflection and falls back to a synchronous
 * commit when the lookup or the call fails.
 */
package com.elrerel.app.util

import android.content.Context
import android.content.SharedPreferences
import com.elrerel.app.base.BaseApplication
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * SharedPreferences 常用操作的封装
 */
object SpUtils {
    private val defaultFileName = BaseApplication.tag

    /**
     * 取数据
     * @param context
     * @param key
     * @param defaultObject
     * @param <T>
     * @return
     */
    @JvmStatic
    fun <T> get(context: Context?, key: String, defaultObject: T): T? {
        // The cast to T is unchecked; a default of a type getValue does not handle gives null.
        return if (context == null) null else getValue(context, fileName, key, defaultObject as Any) as T?
    }

    /**
     * 存储数据
     * @param context
     * @param key
     * @param value
     */
    @JvmStatic
    fun put(context: Context?, key: String, value: Any) {
        if (context != null) {
            putValue(context, fileName, key, value)
        }
    }

    fun getValue(
            context: Context,
            fileName: String,
            key: String,
            defaultObject: Any
    ): Any? {
        val sharedPreferences = (context.applicationContext ?: context).getSharedPreferences(fileName, Context.MODE_PRIVATE)

        return when (defaultObject) {
            is String -> sharedPreferences.getString(key, defaultObject)
            is Int -> sharedPreferences.getInt(key, defaultObject)
            is Boolean -> sharedPreferences.getBoolean(key, defaultObject)
            is Float -> sharedPreferences.getFloat(key, defaultObject)
            is Long -> sharedPreferences.getLong(key, defaultObject)
            is Double -> {
                // Doubles are kept as strings and parsed back here; for example, 1.5 is read from
                // the stored text "1.5".
                val value = sharedPreferences.getString(key, defaultObject.toString())
                java.lang.Double.valueOf(if (value == null) "0.0" else value)
            }
            else -> null
        }

    }

    val fileName: String
        get() = defaultFileName

    /**
     * 存储数据
     * @param context
     * @param fileName
     * @param key
     * @param value
     */
    fun putValue(
            context: Context,
            fileName: String,
            key: String,
            value: Any
    ) {
        val editor = context.applicationContext.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit()

        // Values of any other type, Double among them, are stored with toString(), which is the
        // form the Double branch of getValue parses.
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }

        SpEditorApplier.applyEditor(editor)
    }


    private object SpEditorApplier {

        /**
         * Resolved once, when SpEditorApplier is first used; null if Editor has no apply method.
         */
        private val applyMethod: Method? = findApplyMethod()

        private fun findApplyMethod(): Method? {
            try {
                return SharedPreferences.Editor::class.java.getMethod("apply")
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
                return null
            }

        }

        /**
         * 优先 apply，失败时 commit
         * @param editor
         */
        fun applyEditor(editor: SharedPreferences.Editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor)
                    return
                }
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }

            // Reached when apply is missing or its reflective call threw; commit writes
            // synchronously.
            editor.commit()
        }

    }
}
