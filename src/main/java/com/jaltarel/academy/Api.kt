/*
 * Sends every backend request through HttpURLConnection on Dispatchers.IO and hands back the
 * status code plus parsed JSON instead of throwing. All endpoint helpers end in raw. Login,
 * registration and public helpers call raw without a token, while the portal, admin and 2FA
 * helpers go through call, which retries once after rotating the session. Session supplies the
 * access token, refresh token and device id, and receives the new tokens through Session.save.
 * Network failures become code -1, and bodies that fail to parse become null fields.
 */
package com.jaltarel.academy

import android.content.Context
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Authenticated calls attach `Authorization: Bearer <accessToken>` and, on a 401, rotate
 * the session once via /api/v1/auth/refresh and retry.
 */
object Api {
    // BuildConfig.API_BASE_URL, unless the JVM system property api.base.url points elsewhere
    // (runs and tests point it at the stand-in backend on loopback).
    private val base get() = System.getProperty("api.base.url") ?: BuildConfig.API_BASE_URL

    /**
     * code is the HTTP status, or -1 when the request threw. json holds a body starting with '{'
     * and array one starting with '[', so at most one is set. A body that fails to parse leaves
     * both null.
     */
    data class Result(val code: Int, val json: JSONObject?, val array: JSONArray? = null)

    /**
     * Sends exactly one request and never retries. A non-null body decides whether Content-Type is
     * set and a payload written.
     */
    private suspend fun raw(
        ctx: Context,
        path: String,
        method: String,
        body: JSONObject?,
        auth: Boolean
    ): Result = withContext(Dispatchers.IO) {
        var http: HttpURLConnection? = null
        try {
            http = (URL(base + path).openConnection() as HttpURLConnection).apply {
                requestMethod = method
                connectTimeout = 15000
                readTimeout = 30000
                setRequestProperty("Accept", "application/json")
                // With auth true but no stored token, the request still goes out, just without an
                // Authorization header.
                val token = if (auth) Session.token(ctx) else null
                if (token != null) setRequestProperty("Authorization", "Bearer $token")
                if (body != null) {
                    doOutput = true
                    setRequestProperty("Content-Type", "application/json; charset=utf-8")
                    // Writing the body connects, so all headers must be set before this point;
                    // HttpURLConnection rejects request properties once connected.
                    outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
                }
            }
            val code = http.responseCode
            // Non-2xx bodies come from errorStream so server error fields still reach
            // errorMessage. errorStream may be null, which the safe calls turn into an empty
            // string.
            val stream = if (code in 200..299) http.inputStream else http.errorStream
            val text = stream?.bufferedReader(Charsets.UTF_8)?.readText().orEmpty().trim()
            // The first character of the trimmed body picks the shape. For example, a 500
            // returning an HTML page gives Result(500, null), and an empty 204 gives Result(204,
            // null).
            when {
                text.startsWith("[") -> Result(code, null, runCatching { JSONArray(text) }.getOrNull())
                text.startsWith("{") -> Result(code, runCatching { JSONObject(text) }.getOrNull())
                else -> Result(code, null)
            }
        } catch (e: Exception) {
            // Any exception, such as a bad URL, timeout or missing network, collapses to -1. That
            // is neither 2xx nor 401, so call returns it without attempting a refresh.
            Result(-1, null)
        } finally {
            // Runs on success and failure alike, releasing the connection once the body has been
            // read.
            http?.disconnect()
        }
    }

    /** Authenticated call with one automatic refresh+retry on 401. */
    suspend fun call(ctx: Context, path: String, method: String = "GET", body: JSONObject? = null): Result {
        // Any code other than 401, including -1 and 403, is returned as is.
        val first = raw(ctx, path, method, body, auth = true)
        if (first.code != 401) return first
        val refresh = Session.refresh(ctx)
        // With no stored refresh token there is nothing to rotate, so the original 401 is
        // returned.
        if (refresh.isNullOrBlank()) return first
        // The refresh goes through raw with auth = false, so a 401 from it cannot recurse into
        // another refresh.
        val r = raw(
            ctx, "/api/v1/auth/refresh", "POST",
            JSONObject().put("refreshToken", refresh).put("deviceId", Session.deviceId(ctx)),
            auth = false
        )
        val obj = r.json
        // A failed refresh returns the first 401 rather than the refresh response, so callers see
        // their own endpoint's error.
        if (r.code !in 200..299 || obj == null) return first
        // The new tokens must be stored before the retry, because the retry reads its access token
        // from Session.token.
        Session.save(ctx, obj)
        // The retry's result is returned whatever its code, even another 401; method and body are
        // resent unchanged.
        return raw(ctx, path, method, body, auth = true)
    }

    /** Public endpoints (no auth required). */
    suspend fun public(ctx: Context, path: String): Result = raw(ctx, path, "GET", null, auth = false)
    /**
     * catalog and plans go through public, so they never carry a token and never trigger a
     * refresh.
     */
    suspend fun catalog(ctx: Context) = public(ctx, "/api/v1/public/catalog")
    suspend fun plans(ctx: Context) = public(ctx, "/api/v1/public/plans")

    // --- Auth (unauthenticated endpoints) ---

    suspend fun login(ctx: Context, email: String, password: String): Result = raw(
        ctx, "/api/v1/auth/login", "POST",
        JSONObject()
            .put("email", email).put("password", password)
            .put("deviceId", Session.deviceId(ctx)).put("platform", "ANDROID")
            .put("deviceLabel", Session.deviceLabel()),
        auth = false
    )

    /**
     * Sends the challenge token and code with the same device fields that login sends.
     */
    suspend fun login2fa(ctx: Context, challengeToken: String, code: String): Result = raw(
        ctx, "/api/v1/auth/login/2fa", "POST",
        JSONObject()
            .put("challengeToken", challengeToken).put("code", code)
            .put("deviceId", Session.deviceId(ctx)).put("platform", "ANDROID")
            .put("deviceLabel", Session.deviceLabel()),
        auth = false
    )

    suspend fun registerStudent(ctx: Context, name: String, email: String, password: String, phone: String, gradeId: String) = raw(
        ctx, "/api/v1/auth/register/student", "POST",
        JSONObject().put("fullName", name).put("email", email).put("password", password).put("phone", phone).put("gradeId", gradeId),
        auth = false
    )

    suspend fun registerParent(ctx: Context, name: String, email: String, password: String, phone: String) = raw(
        ctx, "/api/v1/auth/register/parent", "POST",
        JSONObject().put("fullName", name).put("email", email).put("password", password).put("phone", phone),
        auth = false
    )

    /**
     * yearsExperience is left out of the body entirely when years is null, rather than sent as
     * null. subjectIds becomes a JSON array, so an empty list gives [].
     */
    suspend fun registerTeacher(ctx: Context, name: String, email: String, password: String, phone: String, specialization: String, bio: String, years: Int?, qualification: String, subjectIds: List<String>) = raw(
        ctx, "/api/v1/auth/register/teacher", "POST",
        JSONObject().put("fullName", name).put("email", email).put("password", password).put("phone", phone)
            .put("specialization", specialization).put("bio", bio)
            .let { if (years != null) it.put("yearsExperience", years) else it }
            .put("qualification", qualification).put("subjectIds", JSONArray(subjectIds)),
        auth = false
    )

    suspend fun forgotPassword(ctx: Context, email: String) = raw(
        ctx, "/api/v1/auth/forgot-password", "POST", JSONObject().put("email", email), auth = false
    )

    // --- Cross-role (auth required) ---

    suspend fun me(ctx: Context) = call(ctx, "/api/v1/auth/me")
    suspend fun notifications(ctx: Context) = call(ctx, "/api/v1/notifications")

    /**
     * The refresh token is included only when present; otherwise an empty JSON object is posted.
     */
    suspend fun logout(ctx: Context): Result {
        val refresh = Session.refresh(ctx)
        val body = JSONObject()
        if (!refresh.isNullOrBlank()) body.put("refreshToken", refresh)
        // Uses raw, not call, so a 401 here does not trigger a refresh.
        val r = raw(ctx, "/api/v1/auth/logout", "POST", body, auth = true)
        // The local session is cleared whatever the server answered, including -1, so the device
        // is signed out even offline.
        Session.clear(ctx)
        return r
    }

    // --- Student portal ---

    suspend fun studentClasses(ctx: Context) = call(ctx, "/api/v1/student/classes")
    suspend fun studentClass(ctx: Context, classId: String) = call(ctx, "/api/v1/student/classes/$classId")
    suspend fun joinClass(ctx: Context, code: String) = call(ctx, "/api/v1/student/classes/join", "POST", JSONObject().put("code", code))
    suspend fun tutorSubjects(ctx: Context) = call(ctx, "/api/v1/student/ai-tutor/subjects")
    suspend fun tutorConversations(ctx: Context) = call(ctx, "/api/v1/student/ai-tutor/conversations")
    suspend fun tutorConversation(ctx: Context, id: String) = call(ctx, "/api/v1/student/ai-tutor/conversations/$id")
    /**
     * Null or blank conversation and subject ids are left out of the body, leaving only content.
     */
    suspend fun tutorSend(ctx: Context, conversationId: String?, subjectId: String?, content: String): Result {
        val body = JSONObject().put("content", content)
        if (!conversationId.isNullOrBlank()) body.put("conversationId", conversationId)
        if (!subjectId.isNullOrBlank()) body.put("subjectId", subjectId)
        return call(ctx, "/api/v1/student/ai-tutor/messages", "POST", body)
    }
    suspend fun decks(ctx: Context) = call(ctx, "/api/v1/student/decks")
    suspend fun deckStudy(ctx: Context, deckId: String) = call(ctx, "/api/v1/student/decks/$deckId/study")
    suspend fun reviewCard(ctx: Context, cardId: String, rating: String) = call(ctx, "/api/v1/student/cards/$cardId/review", "POST", JSONObject().put("rating", rating))
    suspend fun gradebook(ctx: Context) = call(ctx, "/api/v1/student/gradebook")
    suspend fun flashcardsSummary(ctx: Context) = call(ctx, "/api/v1/student/flashcards/summary")

    // --- Parent portal ---

    suspend fun parentChildren(ctx: Context) = call(ctx, "/api/v1/parent/children")
    suspend fun linkChild(ctx: Context, linkCode: String) = call(ctx, "/api/v1/parent/children/link", "POST", JSONObject().put("linkCode", linkCode))
    suspend fun childDashboard(ctx: Context, studentId: String) = call(ctx, "/api/v1/parent/children/$studentId/dashboard")
    suspend fun childClasses(ctx: Context, studentId: String) = call(ctx, "/api/v1/parent/children/$studentId/classes")
    suspend fun childGrades(ctx: Context, studentId: String) = call(ctx, "/api/v1/parent/children/$studentId/gradebook")

    // --- Teacher portal ---

    suspend fun teacherClasses(ctx: Context) = call(ctx, "/api/v1/teacher/classes")
    suspend fun teacherClass(ctx: Context, classId: String) = call(ctx, "/api/v1/teacher/classes/$classId")
    suspend fun teacherProfile(ctx: Context) = call(ctx, "/api/v1/teacher/profile")

    // --- Reference library ---

    suspend fun referenceHome(ctx: Context) = call(ctx, "/api/v1/reference/home")
    /**
     * A null or blank category drops the query string; otherwise the category is URL-encoded in
     * UTF-8.
     */
    suspend fun referenceBooks(ctx: Context, category: String? = null) = call(
        ctx, "/api/v1/reference/books" + if (!category.isNullOrBlank()) "?category=${java.net.URLEncoder.encode(category, "UTF-8")}" else ""
    )
    suspend fun referenceBook(ctx: Context, id: String) = call(ctx, "/api/v1/reference/books/$id")
    /**
     * q is always appended, so a blank query is sent as an empty q= parameter.
     */
    suspend fun referenceSearch(ctx: Context, query: String) = call(ctx, "/api/v1/reference/search?q=${java.net.URLEncoder.encode(query, "UTF-8")}")

    // --- Admin portal ---

    suspend fun adminUsers(ctx: Context, query: String? = null) = call(ctx, "/api/v1/admin/users" + if (!query.isNullOrBlank()) "?q=${java.net.URLEncoder.encode(query, "UTF-8")}" else "")
    /**
     * Action endpoints post an empty JSON object, so raw still writes a body and sets
     * Content-Type.
     */
    suspend fun adminUnbindDevice(ctx: Context, userId: String) = call(ctx, "/api/v1/admin/users/$userId/device/unbind", "POST", JSONObject())
    suspend fun adminTeachers(ctx: Context, status: String? = null) = call(ctx, "/api/v1/admin/teachers" + if (!status.isNullOrBlank()) "?status=${java.net.URLEncoder.encode(status, "UTF-8")}" else "")
    suspend fun adminApproveTeacher(ctx: Context, userId: String) = call(ctx, "/api/v1/admin/teachers/$userId/approve", "POST", JSONObject())
    suspend fun adminRejectTeacher(ctx: Context, userId: String, reason: String) = call(ctx, "/api/v1/admin/teachers/$userId/reject", "POST", JSONObject().put("reason", reason))
    suspend fun adminRagStatus(ctx: Context) = call(ctx, "/api/v1/admin/rag/status")
    suspend fun adminAiUsage(ctx: Context) = call(ctx, "/api/v1/admin/ai/usage")
    /**
     * limit goes into the query string unvalidated, defaulting to 50.
     */
    suspend fun adminAuditLog(ctx: Context, limit: Int = 50) = call(ctx, "/api/v1/admin/audit-log?limit=$limit")
    suspend fun adminReferenceStats(ctx: Context) = call(ctx, "/api/v1/admin/reference/stats")
    suspend fun adminReferenceBooks(ctx: Context) = call(ctx, "/api/v1/admin/reference/books")
    suspend fun adminLiveSessions(ctx: Context) = call(ctx, "/api/v1/admin/live/sessions")
    suspend fun adminPaymentRequests(ctx: Context) = call(ctx, "/api/v1/admin/payments/requests")
    suspend fun adminApprovePayment(ctx: Context, id: String) = call(ctx, "/api/v1/admin/payments/requests/$id/approve", "POST", JSONObject())
    suspend fun adminRejectPayment(ctx: Context, id: String) = call(ctx, "/api/v1/admin/payments/requests/$id/reject", "POST", JSONObject())

    // --- 2FA (authenticated) ---

    suspend fun totpEnroll(ctx: Context) = call(ctx, "/api/v1/auth/2fa/enroll", "POST", JSONObject())
    /**
     * Unlike login2fa, this goes through call and so carries the access token and may refresh.
     */
    suspend fun totpConfirm(ctx: Context, code: String) = call(ctx, "/api/v1/auth/2fa/confirm", "POST", JSONObject().put("code", code))
}

// Prefers the server's non-blank "message", then its non-blank "error", else the fallback.
fun Api.Result.errorMessage(
    fallback: String = "تعذّر إتمام الطلب — تحقق من اتصالك وحاول مرة أخرى.",
): String = json?.optString("message")?.takeIf { it.isNotBlank() } ?: json?.optString("error")?.takeIf { it.isNotBlank() } ?: fallback
