/*
 * Shared helpers for the screens: reads from org.json objects that tolerate missing fields,
 * extraction of a list from an API result, a loader that re-runs when its keys change, and the
 * common card, button, header and text-field building blocks. A typical screen fetches with
 * rememberResult, gets its rows through listOrError, or listOf plus objects, and reads fields that
 * may come under several names with str. The layout pieces fix the shared spacing, corner shapes
 * and gold palette.
 */
package com.jaltarel.academy

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import org.json.JSONArray
import org.json.JSONObject

/** The first non-blank string among [keys] of [obj], else "". */
fun str(obj: JSONObject, vararg keys: String): String =
    keys.firstNotNullOfOrNull { k -> obj.optString(k).takeIf { !obj.isNull(k) && it.isNotBlank() } } ?: ""

/**
 * JvmName keeps this extension from clashing with str(JSONObject, vararg String) above, since on
 * the JVM both would take a JSONObject and a String array under the same name. For example, on
 * {"id": null, "userId": "u7"}, str("id", "userId") skips the null id and returns u7; a missing or
 * blank id is skipped the same way.
 */
@JvmName("strOf")
fun JSONObject.str(vararg keys: String): String = str(this, *keys)

/** A response's list: its JSON array, else the first of [keys] that holds an array in its object, else empty. */
fun listOf(result: Api.Result, vararg keys: String): JSONArray =
    result.array ?: keys.firstNotNullOfOrNull { result.json?.optJSONArray(it) } ?: JSONArray()

/**
 * Entries that are not JSON objects are dropped, so [obj, 5, obj] yields two objects, and
 * positions in the result no longer match the array's indices.
 */
fun JSONArray.objects(): List<JSONObject> = (0 until length()).mapNotNull { optJSONObject(it) }

/** The loaded list of [r] under [keys], or null after showing the load error. */
fun LazyListScope.listOrError(r: Api.Result, vararg keys: String): List<JSONObject>? {
    // On 2xx the list is returned even when it is empty, which leaves the empty-state message to
    // the caller.
    if (r.code in 200..299) return listOf(r, *keys).objects()
    // Otherwise the error card is added as a list item, and null tells the caller to stop adding
    // rows.
    item { MessageCard(r.errorMessage()) }
    return null
}

/** Runs [load] when first shown and again whenever one of [keys] changes; null until the first answer. */
@Composable
fun rememberResult(vararg keys: Any?, load: suspend (Context) -> Api.Result): Api.Result? {
    // The context is read here during composition because the suspend loader cannot read a
    // CompositionLocal itself.
    val ctx = LocalContext.current
    // The state is not keyed, so when the keys change the old result stays visible until the new
    // load returns, instead of going back to null.
    var result by remember { mutableStateOf<Api.Result?>(null) }
    // LaunchedEffect cancels a running load when the keys change or the caller leaves composition,
    // so an older load cannot overwrite a newer result.
    LaunchedEffect(*keys) { result = load(ctx) }
    return result
}

/** The screens' scrolling column: 16 dp margins, 10 dp between rows. */
@Composable
fun ScreenColumn(content: LazyListScope.() -> Unit) =
    LazyColumn(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp), content = content)

@Composable
fun SectionTitle(text: String) {
    Text(text, style = MaterialTheme.typography.titleLarge, color = MaterialTheme.colorScheme.onBackground, modifier = Modifier.padding(vertical = 4.dp))
}

@Composable
fun MessageCard(text: String) {
    // The same card serves errors, empty states and information alike, and it has no separate
    // error styling.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
        Text(text, Modifier.padding(16.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
    }
}

/** A rounded card in the surface colour holding a padded column. */
@Composable
fun SurfaceCard(content: @Composable ColumnScope.() -> Unit) = Card(
    Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp),
    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
) { Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp), content = content) }

/**
 * Shorthand for a text label: it delegates to the slot overload below with the text in bold.
 */
@Composable
fun GoldButton(text: String, onClick: () -> Unit, enabled: Boolean = true) =
    GoldButton(onClick, enabled) { Text(text, fontWeight = FontWeight.Bold) }

/**
 * Every GoldButton fills the available width and uses the gold container with navy content.
 */
@Composable
fun GoldButton(onClick: () -> Unit, enabled: Boolean = true, content: @Composable RowScope.() -> Unit) = Button(
    onClick = onClick,
    modifier = Modifier.fillMaxWidth(),
    enabled = enabled,
    shape = RoundedCornerShape(12.dp),
    colors = ButtonDefaults.buttonColors(containerColor = Gold, contentColor = Navy),
    content = content,
)

/** Shown by the screens that need an account while no one is logged in. */
@Composable
fun LoginRequiredCard(onLogin: () -> Unit) {
    // A plain Column rather than ScreenColumn, because screens return this in place of their whole
    // lazy layout.
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        MessageCard("سجّل الدخول لعرض هذا القسم.")
        GoldButton("تسجيل الدخول", onLogin)
    }
}

/** A detail screen's header: back action and title. */
@Composable
fun BackHeader(title: String, onBack: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "رجوع", tint = GoldDark) }
        Text(title, style = MaterialTheme.typography.titleLarge, color = MaterialTheme.colorScheme.onBackground)
    }
}

@Composable
fun TextInput(
    state: MutableState<String>,
    label: @Composable () -> Unit,
    password: Boolean = false,
    trailingIcon: (@Composable () -> Unit)? = null,
) {
    // Each keystroke is written straight into state. Password mode both masks the text and asks
    // for a password keyboard, and singleLine keeps the field to one line.
    OutlinedTextField(
        value = state.value,
        onValueChange = { state.value = it },
        modifier = Modifier.fillMaxWidth(),
        label = label,
        trailingIcon = trailingIcon,
        singleLine = true,
        visualTransformation = if (password) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = if (password) KeyboardType.Password else KeyboardType.Text),
    )
}
