/*
 * Sends the registration form to the API call chosen by the build's ROLE. It then clears busy and
 * sets either successMsg or errorMsg from the response status.
 */
package com.jaltarel.academy

import android.content.Context
import androidx.compose.runtime.MutableState

suspend fun submitRegistration(
    context: Context,
    fullName: MutableState<String>,
    email: MutableState<String>,
    password: MutableState<String>,
    phone: MutableState<String>,
    specialization: MutableState<String>,
    bio: MutableState<String>,
    yearsExperience: MutableState<String>,
    qualification: MutableState<String>,
    selectedSubjects: MutableState<Set<String>>,
    selectedStageId: MutableState<String?>,
    busy: MutableState<Boolean>,
    successMsg: MutableState<String?>,
    errorMsg: MutableState<String?>,
) {
    // Text fields are trimmed but the password is sent as typed. Only TEACHER sends the profile
    // fields, and toIntOrNull turns input like "5 years" into null. Any role other than PARENT or
    // TEACHER registers a student, which throws if no stage is selected.
    val r = when (BuildConfig.ROLE) {
        "PARENT" -> Api.registerParent(
            context, fullName.value.trim(), email.value.trim(),
            password.value, phone.value.trim()
        )
        "TEACHER" -> Api.registerTeacher(
            context, fullName.value.trim(), email.value.trim(), password.value,
            phone.value.trim(), specialization.value.trim(), bio.value.trim(),
            yearsExperience.value.toIntOrNull(), qualification.value.trim(),
            selectedSubjects.value.toList()
        )
        else -> Api.registerStudent(
            context, fullName.value.trim(), email.value.trim(), password.value,
            phone.value.trim(), selectedStageId.value!!
        )
    }
    busy.value = false
    // Any status from 200 to 299 counts as success. Other codes set errorMsg from the response,
    // with a fixed fallback text.
    if (r.code in 200..299) {
        successMsg.value = "تم إنشاء حسابك — افتح بريدك واضغط رابط التفعيل ثم سجّل الدخول."
    } else {
        errorMsg.value = r.errorMessage("تعذّر إنشاء الحساب.")
    }
}
