/*
 * Lazily created singleton that supplies server URLs, where the arl.server system property
 * overrides the default base URL.
 */
package com.elrerel.app.config

class AppConfig {
    fun getH5Url(): String {
        return getBaseUrl() + "h5/"
    }

    fun getBaseUrl(): String {
        return System.getProperty("arl.server") ?: "https://www.app.example/"
    }

    companion object {
        private var instance: AppConfig? = null

        @Synchronized
        fun get(): AppConfig {
            return ensureInstance()!!
        }

        /**
         * Called only from the synchronized get, which serialises the null check.
         */
        private fun ensureInstance(): AppConfig? {
            if (instance == null) {
                instance = AppConfig()
            }
            return instance
        }
    }
}
