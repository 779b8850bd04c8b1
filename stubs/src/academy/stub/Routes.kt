// Stand-in for the academy's HTTP API (for tests and the start command), not the real server.
// In-memory state (the seed's JSON, mutated in place) and one routing function over /api/v1.
package academy.stub

import java.security.SecureRandom
import java.time.Instant
import java.time.temporal.ChronoUnit
import org.json.JSONArray
import org.json.JSONObject

private const val NOT_FOUND = "العنصر المطلوب غير موجود."
private const val NO_SESSION = "انتهت الجلسة — يرجى تسجيل الدخول مرة أخرى."
private const val BAD_CODE = "رمز التحقق غير صحيح."

fun JSONArray?.objs(): List<JSONObject> = if (this == null) emptyList() else (0 until length()).mapNotNull { optJSONObject(it) }
fun JSONArray?.holds(v: String): Boolean = this != null && (0 until length()).any { optString(it) == v }
fun List<*>.ja(): JSONArray = JSONArray().also { a -> forEach { a.put(it) } }
fun obj(vararg kv: Pair<String, Any?>): JSONObject = JSONObject().also { o ->
    kv.forEach { (k, v) -> o.put(k, if (v is List<*>) v.ja() else v ?: "") }
}
fun pick(src: JSONObject, vararg keys: String): JSONObject =
    JSONObject().also { o -> keys.forEach { if (src.has(it)) o.put(it, src.get(it)) } }

internal class Routes(private val db: JSONObject) {
    private val access = HashMap<String, String>() // access token -> user id
    private val refresh = HashMap<String, Pair<String, String>>() // refresh token -> (user id, access token)
    private val challenges = HashMap<String, String>() // 2FA challenge -> user id
    private val pendingTotp = HashMap<String, String>() // user id -> secret awaiting confirmation
    private val rnd = SecureRandom()
    private var seq = 100
    private var aiRequests = 0
    private var aiTokens = 0

    private fun arr(k: String): JSONArray = db.optJSONArray(k) ?: JSONArray().also { db.put(k, it) }
    private fun find(k: String, id: String) = arr(k).objs().firstOrNull { it.optString("id") == id }
    private fun users() = arr("users").objs()
    private fun newId(prefix: String) = "$prefix${++seq}"
    private fun token() = ByteArray(24).also(rnd::nextBytes).joinToString("") { "%02x".format(it) }
    private fun randCode(n: Int) = (1..n).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"[rnd.nextInt(32)] }.joinToString("")
    private fun now() = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString()
    private fun msg(text: String, vararg more: Pair<String, Any?>) = 200 to obj("message" to text, *more)

    private fun userJson(u: JSONObject) = pick(u, "id", "role", "fullName", "email", "phone", "status", "teacherApproval",
        "linkCode", "gradeName", "specialization", "activePlan", "deviceId")
        .put("mustEnrollTotp", u.optBoolean("mustEnrollTotp")).put("totpEnabled", u.optBoolean("totpEnabled"))

    private fun issue(u: JSONObject, device: String): JSONObject {
        val a = token()
        val r = token()
        access[a] = u.getString("id")
        refresh[r] = u.getString("id") to a
        if (device.isNotEmpty()) u.put("deviceId", device)
        return obj("accessToken" to a, "refreshToken" to r,
            "deviceId" to device.ifEmpty { u.optString("deviceId") }, "user" to userJson(u))
    }

    /** Checks the bearer token and the role that the path's prefix needs; null for public paths. */
    private fun gate(r: Req, p: String): JSONObject? {
        val role = when {
            p.startsWith("/student/") -> "STUDENT"
            p.startsWith("/parent/") -> "PARENT"
            p.startsWith("/teacher/") -> "TEACHER"
            p.startsWith("/admin/") -> "ADMIN"
            p.startsWith("/reference/") || p == "/notifications" || p == "/auth/me" || p.startsWith("/auth/2fa/") -> ""
            else -> return null
        }
        val u = r.bearer?.let { access[it] }?.let { find("users", it) } ?: fail(401, NO_SESSION)
        if (role.isNotEmpty() && u.optString("role") != role) fail(403, "ليست لديك صلاحية للوصول إلى هذه الصفحة.")
        if (role == "TEACHER" && u.optString("teacherApproval") != "APPROVED") fail(403,
            if (u.optString("teacherApproval") == "PENDING") "حساب المعلم قيد المراجعة ولم يُعتمد بعد." else "لم تتم الموافقة على حساب المعلم.")
        return u
    }

    fun handle(r: Req): Pair<Int, Any> {
        if (!r.path.startsWith("/api/v1/")) fail(404, "المسار غير موجود.")
        val p = r.path.removePrefix("/api/v1").trimEnd('/')
        val u = gate(r, p) ?: JSONObject()
        val uid = u.optString("id")
        val key = "${r.method} $p"
        var g = emptyList<String>()
        fun m(re: String) = Regex(re.replace("{id}", "([^/]+)")).matchEntire(key)?.also { g = it.groupValues } != null
        return when {
            m("GET /public/catalog") -> 200 to db.getJSONObject("catalog")
            m("GET /public/plans") -> 200 to arr("plans")
            m("POST /auth/login") -> login(r)
            m("POST /auth/login/2fa") -> {
                val id = challenges[r.s("challengeToken")] ?: fail(401, "انتهت صلاحية طلب التحقق — سجّل الدخول من جديد.")
                val user = find("users", id)!!
                if (!Totp.verify(user.optString("totpSecret"), r.s("code"))) fail(401, BAD_CODE)
                challenges.remove(r.s("challengeToken"))
                200 to issue(user, r.s("deviceId"))
            }
            m("POST /auth/refresh") -> {
                val (id, old) = refresh.remove(r.s("refreshToken")) ?: fail(401, NO_SESSION)
                access.remove(old)
                200 to issue(find("users", id) ?: fail(401, NO_SESSION), r.s("deviceId"))
            }
            m("POST /auth/logout") -> {
                r.bearer?.let { b -> access.remove(b); refresh.values.removeIf { it.second == b } }
                refresh.remove(r.s("refreshToken"))?.let { access.remove(it.second) }
                msg("تم تسجيل الخروج.")
            }
            m("POST /auth/register/(parent|student|teacher)") -> register(r, g[1].uppercase())
            m("POST /auth/forgot-password") -> {
                if (r.s("email").isEmpty()) fail(400, "أدخل البريد الإلكتروني.")
                msg("إذا كان البريد مسجلًا لدينا فستصلك رسالة لإعادة تعيين كلمة المرور.")
            }
            m("GET /auth/me") -> 200 to userJson(u)
            m("POST /auth/2fa/enroll") -> {
                val secret = Totp.newSecret().also { pendingTotp[uid] = it }
                200 to obj("secret" to secret, "otpauthUrl" to "otpauth://totp/Academy:${u.optString("email")}?secret=$secret&issuer=Academy")
            }
            m("POST /auth/2fa/confirm") -> {
                val secret = pendingTotp[uid] ?: fail(400, "لا يوجد طلب تفعيل قائم — ابدأ التفعيل أولًا.")
                if (!Totp.verify(secret, r.s("code"))) fail(400, BAD_CODE)
                pendingTotp.remove(uid)
                val codes = (1..8).map { randCode(4) + "-" + randCode(4) }
                u.put("totpSecret", secret).put("totpEnabled", true).put("mustEnrollTotp", false).put("recoveryCodes", codes.ja())
                200 to obj("recoveryCodes" to codes, "message" to "تم تفعيل التحقق بخطوتين.")
            }
            m("GET /notifications") -> 200 to obj("items" to arr("notifications").objs()
                .filter { it.optString("userId") == uid }.map { pick(it, "id", "title", "body", "createdAt") })

            // --- Parent ---
            m("GET /parent/children") -> 200 to obj("children" to u.optJSONArray("children").let { c ->
                users().filter { c.holds(it.optString("id")) }.map { obj("studentId" to it.optString("id"), "id" to it.optString("id"),
                    "fullName" to it.optString("fullName"), "gradeName" to it.optString("gradeName")) } })
            m("POST /parent/children/link") -> {
                val code = r.s("linkCode")
                if (code.isEmpty()) fail(400, "أدخل رمز الربط.")
                val s = users().firstOrNull { it.optString("role") == "STUDENT" && it.optString("linkCode").equals(code, true) }
                    ?: fail(404, "رمز الربط غير صحيح.")
                val kids = u.optJSONArray("children") ?: JSONArray().also { u.put("children", it) }
                if (!kids.holds(s.optString("id"))) kids.put(s.optString("id"))
                msg("تم ربط ${s.optString("fullName")} بحسابك.", "studentId" to s.optString("id"))
            }
            m("GET /parent/children/{id}/dashboard") -> {
                val s = child(u, g[1]); val sid = s.optString("id")
                val scores = grades(sid).map { it.optDouble("score", 0.0) }
                200 to obj("studentId" to sid, "fullName" to s.optString("fullName"), "gradeName" to s.optString("gradeName"),
                    "classesCount" to classesOf(sid).size,
                    "averageScore" to if (scores.isEmpty()) 0.0 else Math.round(scores.average() * 10) / 10.0,
                    "completedLessons" to classesOf(sid).sumOf { c -> c.optJSONArray("lessons").objs().count { it.optJSONArray("completedBy").holds(sid) } },
                    "flashcardsDue" to cards(sid).count { it.optString("lastRating", "AGAIN") == "AGAIN" })
            }
            m("GET /parent/children/{id}/classes") -> 200 to classesOf(child(u, g[1]).optString("id")).map { classJson(it) }.ja()
            m("GET /parent/children/{id}/gradebook") -> 200 to grades(child(u, g[1]).optString("id")).ja()

            // --- Student ---
            m("GET /student/classes") -> 200 to obj("classes" to classesOf(uid).map { classJson(it) })
            m("POST /student/classes/join") -> {
                val code = r.s("code")
                if (code.isEmpty()) fail(400, "أدخل رمز الفصل.")
                val c = arr("classes").objs().firstOrNull { it.optString("inviteCode").equals(code, true) } ?: fail(404, "رمز الفصل غير صحيح.")
                val ids = c.optJSONArray("studentIds") ?: JSONArray().also { c.put("studentIds", it) }
                if (ids.holds(uid)) msg("أنت مسجل في هذا الفصل بالفعل.", "classId" to c.optString("id"))
                else { ids.put(uid); msg("تم الانضمام إلى ${c.optString("title")}.", "classId" to c.optString("id")) }
            }
            m("GET /student/classes/{id}") -> {
                val c = find("classes", g[1]) ?: fail(404, NOT_FOUND)
                if (!c.optJSONArray("studentIds").holds(uid)) fail(403, "لست مسجلًا في هذا الفصل.")
                200 to classJson(c).put("lessons", c.optJSONArray("lessons").objs().map {
                    val done = it.optJSONArray("completedBy").holds(uid)
                    obj("id" to it.optString("id"), "title" to it.optString("title"), "completed" to done, "status" to if (done) "COMPLETED" else "NOT_STARTED")
                }.ja())
            }
            m("GET /student/ai-tutor/subjects") -> 200 to arr("tutorSubjects")
            m("GET /student/ai-tutor/conversations") -> 200 to arr("conversations").objs().filter { it.optString("studentId") == uid }
                .map { pick(it, "id", "subjectId", "title") }.ja()
            m("GET /student/ai-tutor/conversations/{id}") -> 200 to pick(conversation(uid, g[1]), "id", "subjectId", "title", "messages")
            m("POST /student/ai-tutor/messages") -> tutor(r, uid)
            m("GET /student/decks") -> 200 to decks(uid).map {
                obj("id" to it.optString("id"), "title" to it.optString("title"), "cardsCount" to (it.optJSONArray("cards")?.length() ?: 0))
            }.ja()
            m("GET /student/decks/{id}/study") -> {
                val d = decks(uid).firstOrNull { it.optString("id") == g[1] } ?: fail(404, NOT_FOUND)
                200 to obj("deckId" to d.optString("id"), "title" to d.optString("title"),
                    "cards" to d.optJSONArray("cards").objs().map { pick(it, "id", "front", "back") })
            }
            m("POST /student/cards/{id}/review") -> {
                val card = cards(uid).firstOrNull { it.optString("id") == g[1] } ?: fail(404, NOT_FOUND)
                val rating = r.s("rating").uppercase()
                if (rating !in listOf("AGAIN", "HARD", "GOOD", "EASY")) fail(400, "التقييم يجب أن يكون AGAIN أو HARD أو GOOD أو EASY.")
                val reviews = card.optJSONArray("reviews") ?: JSONArray().also { card.put("reviews", it) }
                reviews.put(rating)
                card.put("lastRating", rating)
                200 to obj("cardId" to g[1], "rating" to rating, "reviews" to reviews.length())
            }
            m("GET /student/gradebook") -> 200 to obj("entries" to grades(uid))
            m("GET /student/flashcards/summary") -> cards(uid).let { cs ->
                200 to obj("decks" to decks(uid).size, "cards" to cs.size, "reviewed" to cs.count { it.has("lastRating") },
                    "due" to cs.count { it.optString("lastRating", "AGAIN") == "AGAIN" })
            }

            // --- Teacher ---
            m("GET /teacher/classes") -> 200 to arr("classes").objs().filter { it.optString("teacherId") == uid }.map { classJson(it) }.ja()
            m("GET /teacher/classes/{id}") -> {
                val c = find("classes", g[1]) ?: fail(404, NOT_FOUND)
                if (c.optString("teacherId") != uid) fail(403, "هذا الفصل ليس من فصولك.")
                200 to classJson(c).put("inviteCode", c.optString("inviteCode"))
                    .put("lessons", c.optJSONArray("lessons").objs().map {
                        obj("id" to it.optString("id"), "title" to it.optString("title"), "completedCount" to (it.optJSONArray("completedBy")?.length() ?: 0))
                    }.ja())
            }
            m("GET /teacher/profile") -> 200 to userJson(u).put("specialization", u.optString("specialization"))

            // --- Reference ---
            m("GET /reference/home") -> 200 to obj("categories" to arr("categories").objs(), "books" to arr("books").objs().map { bookJson(it) })
            m("GET /reference/books") -> 200 to obj("books" to arr("books").objs().filter {
                r.q("category").isEmpty() || it.optString("categoryId") == r.q("category") || bookJson(it).optString("category") == r.q("category")
            }.map { bookJson(it) })
            m("GET /reference/books/{id}") -> (find("books", g[1]) ?: fail(404, NOT_FOUND)).let { b ->
                200 to bookJson(b).put("excerpts", b.optJSONArray("excerpts") ?: JSONArray())
            }
            m("GET /reference/search") -> {
                val q = r.q("q").lowercase()
                200 to obj("results" to arr("books").objs().filter { b ->
                    (listOf(b.optString("title"), b.optString("author")) + b.optJSONArray("excerpts").objs().map { it.optString("title") + " " + it.optString("text") })
                        .any { it.lowercase().contains(q) }
                }.map { bookJson(it) })
            }

            // --- Admin ---
            m("GET /admin/users") -> 200 to obj("users" to users().filter { it.optString("email").contains(r.q("q"), true) }
                .map { pick(it, "id", "fullName", "email", "role", "status").put("deviceId", it.optString("deviceId")) })
            m("POST /admin/users/{id}/device/unbind") -> {
                val t = find("users", g[1]) ?: fail(404, NOT_FOUND)
                t.put("deviceId", "")
                audit(u, "DEVICE_UNBOUND", "USER", g[1])
                msg("تم فك ربط الجهاز.")
            }
            m("GET /admin/teachers") -> 200 to obj("teachers" to users().filter {
                it.optString("role") == "TEACHER" && (r.q("status").isEmpty() || it.optString("teacherApproval").equals(r.q("status"), true))
            }.map { pick(it, "id", "fullName", "email", "specialization", "teacherApproval") })
            m("POST /admin/teachers/{id}/(approve|reject)") -> {
                val t = find("users", g[1])?.takeIf { it.optString("role") == "TEACHER" } ?: fail(404, NOT_FOUND)
                val ok = g[2] == "approve"
                t.put("teacherApproval", if (ok) "APPROVED" else "REJECTED")
                if (!ok) t.put("rejectionReason", r.s("reason"))
                audit(u, if (ok) "TEACHER_APPROVED" else "TEACHER_REJECTED", "TEACHER", g[1])
                msg(if (ok) "تم اعتماد المعلم." else "تم رفض طلب المعلم.", "teacherApproval" to t.optString("teacherApproval"))
            }
            m("GET /admin/payments/requests") -> 200 to obj("requests" to arr("payments").objs().map { pay ->
                pick(pay, "id", "amountEgp", "method", "status", "createdAt")
                    .put("userEmail", find("users", pay.optString("userId"))?.optString("email") ?: "")
                    .put("planName", find("plans", pay.optString("planId"))?.optString("nameAr") ?: "")
            })
            m("POST /admin/payments/requests/{id}/(approve|reject)") -> {
                val pay = find("payments", g[1]) ?: fail(404, NOT_FOUND)
                if (pay.optString("status") != "PENDING") fail(409, "تمت معالجة هذا الطلب من قبل.")
                val ok = g[2] == "approve"
                pay.put("status", if (ok) "APPROVED" else "REJECTED")
                if (ok) find("users", pay.optString("userId"))?.put("activePlan", find("plans", pay.optString("planId"))?.optString("code") ?: "")
                audit(u, if (ok) "PAYMENT_APPROVED" else "PAYMENT_REJECTED", "PAYMENT", g[1])
                msg(if (ok) "تم اعتماد الدفع وتفعيل الباقة." else "تم رفض طلب الدفع.", "status" to pay.optString("status"))
            }
            m("GET /admin/rag/status") -> 200 to obj("status" to "READY", "documents" to arr("books").length(), "chunks" to excerptCount())
            m("GET /admin/ai/usage") -> 200 to obj("requests" to aiRequests, "tokens" to aiTokens)
            m("GET /admin/reference/stats") -> 200 to obj("books" to arr("books").length(), "excerpts" to excerptCount(), "categories" to arr("categories").length())
            m("GET /admin/reference/books") -> 200 to obj("books" to arr("books").objs().map { bookJson(it) })
            m("GET /admin/live/sessions") -> 200 to obj("sessions" to arr("liveSessions"))
            m("GET /admin/audit-log") -> {
                val all = arr("audit").objs().reversed()
                200 to obj("items" to all.take((r.q("limit").toIntOrNull() ?: 50).coerceAtLeast(0)))
            }
            else -> fail(404, "المسار غير موجود.")
        }
    }

    private fun login(r: Req): Pair<Int, Any> {
        val u = users().firstOrNull { it.optString("email").equals(r.s("email"), true) && it.optString("password") == r.body.optString("password") }
            ?: fail(401, "البريد الإلكتروني أو كلمة المرور غير صحيحة.")
        if (u.optBoolean("totpEnabled")) return 200 to obj("challengeToken" to token().also { challenges[it] = u.getString("id") })
        return 200 to issue(u, r.s("deviceId"))
    }

    private fun register(r: Req, role: String): Pair<Int, Any> {
        val email = r.s("email").lowercase()
        if (r.s("fullName").isEmpty() || email.isEmpty() || r.body.optString("password").isBlank())
            fail(400, "الاسم والبريد الإلكتروني وكلمة المرور حقول مطلوبة.")
        if (users().any { it.optString("email").equals(email, true) }) fail(409, "هذا البريد الإلكتروني مسجل بالفعل.")
        val u = obj("id" to newId(role.take(1).lowercase()), "role" to role, "fullName" to r.s("fullName"), "email" to email,
            "password" to r.body.optString("password"), "phone" to r.s("phone"), "status" to "ACTIVE")
        when (role) {
            "STUDENT" -> u.put("gradeId", r.s("gradeId")).put("linkCode", "LINK-" + randCode(6)).put("gradeName",
                db.getJSONObject("catalog").optJSONArray("stages").objs().flatMap { it.optJSONArray("grades").objs() }
                    .firstOrNull { it.optString("id") == r.s("gradeId") }?.optString("nameAr") ?: "")
            "TEACHER" -> u.put("teacherApproval", "PENDING").put("specialization", r.s("specialization")).put("bio", r.s("bio"))
            else -> u.put("children", JSONArray())
        }
        arr("users").put(u)
        return 201 to obj("message" to if (role == "TEACHER") "تم استلام طلبك وسيُراجع حساب المعلم قبل التفعيل." else "تم إنشاء الحساب بنجاح — يمكنك تسجيل الدخول الآن.",
            "userId" to u.optString("id"))
    }

    private fun tutor(r: Req, uid: String): Pair<Int, Any> {
        val q = r.s("content")
        if (q.isEmpty()) fail(400, "اكتب سؤالك أولًا.")
        val conv = if (r.s("conversationId").isNotEmpty()) conversation(uid, r.s("conversationId")) else
            obj("id" to newId("cv"), "studentId" to uid, "subjectId" to r.s("subjectId"), "title" to q.take(40), "messages" to JSONArray())
                .also { arr("conversations").put(it) }
        val subject = find("tutorSubjects", conv.optString("subjectId"))?.optString("nameAr")
        val answer = "سؤالك: «$q» — " + (if (subject != null) "في مادة $subject، " else "") +
            "ابدأ بتحديد المعطيات والمطلوب، ثم طبّق القاعدة المناسبة خطوة بخطوة، وراجع الناتج بالتعويض. " +
            "إن أردت، أرسل محاولتك وسأراجعها معك."
        conv.getJSONArray("messages").put(obj("role" to "user", "content" to q)).put(obj("role" to "assistant", "content" to answer))
        aiRequests++
        aiTokens += (q + " " + answer).split(Regex("\\s+")).count { it.isNotEmpty() }
        return 200 to obj("conversationId" to conv.optString("id"), "message" to obj("role" to "assistant", "content" to answer))
    }

    private fun conversation(uid: String, id: String) =
        arr("conversations").objs().firstOrNull { it.optString("id") == id && it.optString("studentId") == uid } ?: fail(404, NOT_FOUND)

    private fun child(parent: JSONObject, id: String): JSONObject {
        val s = find("users", id)?.takeIf { it.optString("role") == "STUDENT" } ?: fail(404, NOT_FOUND)
        if (!parent.optJSONArray("children").holds(id)) fail(403, "هذا الطالب غير مرتبط بحسابك.")
        return s
    }

    private fun classesOf(sid: String) = arr("classes").objs().filter { it.optJSONArray("studentIds").holds(sid) }
    private fun grades(sid: String) = arr("grades").objs().filter { it.optString("studentId") == sid }
        .map { pick(it, "id", "title", "subjectName", "score") }
    private fun decks(sid: String) = arr("decks").objs().filter { it.optString("studentId") == sid }
    private fun cards(sid: String) = decks(sid).flatMap { it.optJSONArray("cards").objs() }
    private fun excerptCount() = arr("books").objs().sumOf { it.optJSONArray("excerpts")?.length() ?: 0 }

    private fun classJson(c: JSONObject) = pick(c, "id", "title", "subjectName", "gradeName")
        .put("teacherName", find("users", c.optString("teacherId"))?.optString("fullName") ?: "")
        .put("studentsCount", c.optJSONArray("studentIds")?.length() ?: 0)

    private fun bookJson(b: JSONObject) = pick(b, "id", "title", "author", "categoryId", "snippet")
        .put("category", find("categories", b.optString("categoryId"))?.optString("name") ?: "")

    private fun audit(actor: JSONObject, action: String, type: String, target: String) {
        arr("audit").put(obj("id" to newId("log"), "action" to action, "targetType" to type, "targetId" to target,
            "actorRole" to actor.optString("role"), "actorId" to actor.optString("id"), "createdAt" to now()))
    }
}
