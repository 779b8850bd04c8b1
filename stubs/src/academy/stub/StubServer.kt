// Stand-in for the academy's HTTP API (for tests and the start command), not the real server.
// HTTP plumbing on the JDK's com.sun.net.httpserver; the routes live in Routes.kt.
package academy.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors
import org.json.JSONObject

/** An error answer: [status] with {"message": message}. */
class Fail(val status: Int, message: String) : Exception(message)

fun fail(status: Int, message: String): Nothing = throw Fail(status, message)

/** One parsed request. */
class Req(val method: String, val path: String, val query: Map<String, String>, val body: JSONObject, val bearer: String?) {
    fun q(k: String) = query[k].orEmpty().trim()
    /** A trimmed body string; JSON null and absent both give "". */
    fun s(k: String) = if (body.isNull(k)) "" else body.optString(k).trim()
}

class StubServer private constructor(port: Int) {
    private val routes = Routes(JSONObject(File(System.getProperty("stub.seed", "stubs/seed.json")).readText()))
    private val pool = Executors.newFixedThreadPool(4)
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        createContext("/") { handle(it) }
        executor = pool
        start()
    }
    val baseUrl: String = "http://127.0.0.1:${http.address.port}"

    fun stop() {
        http.stop(0)
        pool.shutdownNow()
    }

    private fun handle(ex: HttpExchange) {
        val (status, out) = try {
            val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
                val kv = it.split('=', limit = 2)
                URLDecoder.decode(kv[0], "UTF-8") to URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
            }
            val text = ex.requestBody.readBytes().toString(Charsets.UTF_8).trim()
            val body = if (text.isEmpty()) JSONObject() else try { JSONObject(text) } catch (e: Exception) { fail(400, "صيغة الطلب غير صالحة (JSON).") }
            val bearer = ex.requestHeaders.getFirst("Authorization")?.takeIf { it.startsWith("Bearer ", true) }?.substring(7)?.trim()
            // Serialised inside the lock too: answers may share arrays with the live state.
            synchronized(routes) { routes.handle(Req(ex.requestMethod.uppercase(), ex.requestURI.path, query, body, bearer)).let { it.first to it.second.toString() } }
        } catch (f: Fail) {
            f.status to JSONObject().put("message", f.message).toString()
        } catch (e: Exception) {
            500 to JSONObject().put("message", "خطأ داخلي في الخادم البديل: $e").toString()
        }
        val bytes = out.toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    companion object {
        fun start(port: Int = 0): StubServer = StubServer(port)
    }
}

/** Starts on args[0] (or a free port), prints the base URL, runs until killed. */
fun main(args: Array<String>) {
    val server = StubServer.start(args.firstOrNull()?.toIntOrNull() ?: 0)
    println(server.baseUrl)
    System.out.flush()
    Thread.currentThread().join()
}
