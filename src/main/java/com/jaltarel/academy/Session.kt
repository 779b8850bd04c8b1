/*
 * Keeps the login session, user profile fields, device id and theme choice in one private
 * SharedPreferences file. save copies fields from a login-style JSON response, the getters read
 * them back as null or false when absent, and clear wipes everything except the dark-mode choice.
 * deviceId and save share the "device" key, so an id saved from a response replaces the generated
 * one. Writes use apply, so they reach disk later but later reads in the same process already see
 * them.
 */
package com.jaltarel.academy

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.provider.Settings
import java.util.UUID
import org.json.JSONObject

/**
 * Minimal session store (SharedPreferences).
 */
object Session {
    private const val PREFS = "ka_session"

    /**
     * Every getter and writer reopens the file through this call, so all of them work on the same
     * "ka_session" store.
     */
    fun prefs(ctx: Context): SharedPreferences = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun token(ctx: Context): String? = prefs(ctx).getString("token", null)
    fun refresh(ctx: Context): String? = prefs(ctx).getString("refresh", null)
    fun role(ctx: Context): String? = prefs(ctx).getString("role", null)
    fun userName(ctx: Context): String? = prefs(ctx).getString("name", null)
    fun userEmail(ctx: Context): String? = prefs(ctx).getString("email", null)
    fun teacherApproval(ctx: Context): String? = prefs(ctx).getString("approval", null)
    fun mustEnrollTotp(ctx: Context): Boolean = prefs(ctx).getBoolean("mustEnrollTotp", false)

    /** Theme preference: null = not set, true = dark, false = light. Kept across clear(). */
    fun darkPref(ctx: Context): Boolean? =
        if (prefs(ctx).contains("dark")) prefs(ctx).getBoolean("dark", false) else null
    fun setDarkPref(ctx: Context, dark: Boolean) {
        prefs(ctx).edit().putBoolean("dark", dark).apply()
    }

    fun save(ctx: Context, data: JSONObject) {
        prefs(ctx).edit().apply {
            // optString returns "" for a missing key, and ifBlank turns that into null, so a
            // response without tokens leaves the earlier ones in place.
            data.optString("accessToken").ifBlank { null }?.let { putString("token", it) }
            data.optString("refreshToken").ifBlank { null }?.let { putString("refresh", it) }
            // When "user" is present, every field below is overwritten, and missing ones become ""
            // or false rather than being removed.
            data.optJSONObject("user")?.let { user ->
                putString("role", user.optString("role"))
                putString("name", user.optString("fullName"))
                putString("email", user.optString("email"))
                putString("approval", user.optString("teacherApproval"))
                putString("userId", user.optString("id"))
                putString("linkCode", user.optString("linkCode"))
                putBoolean("mustEnrollTotp", user.optBoolean("mustEnrollTotp"))
                putBoolean("totpEnabled", user.optBoolean("totpEnabled"))
            }
            data.optString("deviceId").ifBlank { null }?.let { putString("device", it) }
        }.apply()
    }

    fun clear(ctx: Context) {
        // The theme is read before the wipe and written back afterwards, so only this key survives
        // logout.
        val dark = darkPref(ctx)
        prefs(ctx).edit().clear().apply()
        dark?.let { setDarkPref(ctx, it) }
    }

    /**
     * A stable per-install device id. Generated once (from ANDROID_ID, or a random UUID when
     * that is unavailable), then reused until the preferences are cleared.
     */
    fun deviceId(ctx: Context): String {
        val p = prefs(ctx)
        // A cached id wins, whether it was generated below or stored by save.
        p.getString("device", null)?.let { return it }

        // Any exception while reading ANDROID_ID becomes null, which takes the random UUID branch.
        var id: String? = runCatching {
            Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID)
        }.getOrNull()

        if (id.isNullOrBlank()) {
            id = "android-" + UUID.randomUUID()
        } else {
            id = "android-$id"
        }

        // Stored so that a random UUID is generated once and then returned by every later call.
        p.edit().putString("device", id).apply()
        // Both branches assign a non-null id, so orEmpty only narrows the nullable type.
        return id.orEmpty()
    }

    /** Human-readable device label: manufacturer and model. */
    fun deviceLabel(): String = "${Build.MANUFACTURER} ${Build.MODEL}".trim()
}
