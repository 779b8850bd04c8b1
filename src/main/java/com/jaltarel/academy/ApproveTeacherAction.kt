/*
 * Approves one teacher as a no-argument callback, launching the API call in the given scope and
 * posting the result message.
 */
package com.jaltarel.academy

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ApproveTeacherAction(private val scope: CoroutineScope, private val context: Context, private val uid: String, private val msgState: MutableState<String>, private val reloadState: MutableState<Int>) : Function0<Unit> {
    /**
     * Any 2xx code counts as success; reloadState increments after either outcome, so it changes
     * on every attempt.
     */
    override operator fun invoke() { scope.launch { val r = Api.adminApproveTeacher(context, uid); msgState.value = if (r.code in 200..299) "تم اعتماد المعلم." else r.errorMessage("تعذّر الاعتماد."); reloadState.value = reloadState.value + 1 } }
}
