/*
 * The staff server's address, and the token and name that linking gave, kept in SharedPreferences.
 */
package com.sydenix.staff.app

import android.content.Context

object AppConfig {
    // The one place the server is named; tests set their own port.
    var baseUrl = "http://localhost:8080"

    fun linkUrl() = "$baseUrl/api/link"
    fun staffUrl() = "$baseUrl/staff"

    private fun prefs(context: Context) = context.getSharedPreferences("app_config", Context.MODE_PRIVATE)

    fun save(context: Context, token: String, staffName: String?) =
        prefs(context).edit().putString("token", token).putString("staff_name", staffName).apply()

    fun token(context: Context) = prefs(context).getString("token", null)
    fun staffName(context: Context) = prefs(context).getString("staff_name", null)
    fun clear(context: Context) = prefs(context).edit().clear().apply()
}
