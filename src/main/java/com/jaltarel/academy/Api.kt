package com.jaltarel.academy

// Prefers the server's non-blank "message", then its non-blank "error", else the fallback.
fun Api.Result.errorMessage(
    fallback: String = "تعذّر إتمام الطلب — تحقق من اتصالك وحاول مرة أخرى.",
): String = json?.optString("message")?.takeIf { it.isNotBlank() } ?: json?.optString("error")?.takeIf { it.isNotBlank() } ?: fallback
