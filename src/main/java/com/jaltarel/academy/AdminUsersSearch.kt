/*
 * Runs an admin user search with the trimmed query and stores the outcome in the caller's state:
 * the user list on a 2xx response, otherwise an error message, leaving users unchanged.
 */
package com.jaltarel.academy

import android.content.Context
import androidx.compose.runtime.MutableState
import org.json.JSONArray

internal suspend fun searchAdminUsers(
    ctx: Context,
    query: MutableState<String>,
    users: MutableState<JSONArray>,
    error: MutableState<String>,
) {
    // A blank query searches without a filter.
    val q = query.value.trim().ifBlank { null }
    val res = Api.adminUsers(ctx, q)
    if (res.code in 200..299) {
        users.value = listOf(res, "users", "items")
    } else {
        error.value = res.errorMessage("تعذّر البحث.")
    }
}
