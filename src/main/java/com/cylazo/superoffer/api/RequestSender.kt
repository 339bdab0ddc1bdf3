package com.cylazo.superoffer.api

/**
 * Sends the app's requests. The code's own addresses (https://api.example, http://chat-api.example)
 * go to the base address set in the system property "superoffer.api" when it is set (the stub server
 * on this machine), else they stay as they are.
 */
class RequestSender private constructor() {

    companion object {
        @JvmField
        val instance = RequestSender()

        private val HOSTS = arrayOf("https://api.example", "http://chat-api.example")
    }

    fun mapUrl(url: String): String {
        val base = System.getProperty("superoffer.api") ?: return url
        for (host in HOSTS) {
            if (url.startsWith(host)) return base + url.substring(host.length)
        }
        return url
    }
}
