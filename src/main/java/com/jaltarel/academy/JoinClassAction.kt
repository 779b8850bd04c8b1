/*
 * Sends the trimmed class code to Api.joinClass and reports the result through the given Compose
 * states.
 */
package com.jaltarel.academy

import android.content.Context
import androidx.compose.runtime.MutableState

internal suspend fun joinClassAction(ctx: Context, code: MutableState<String>, msg: MutableState<String>, reload: MutableState<Int>) { val r = Api.joinClass(ctx, code.value.trim())
    // On any 2xx response it clears the code and increments reload. Otherwise msg gets
    // errorMessage with a fixed fallback.
    if (r.code in 200..299) { msg.value = "تم الانضمام للفصل بنجاح."; code.value = ""; reload.value++ } else msg.value = r.errorMessage("تعذّر الانضمام — تحقق من الرمز.") }
