/*
 * Sends the rating for the current card, then flips the card back and moves to the next one. If
 * reviewCard throws, no state changes.
 */
package com.jaltarel.academy

import android.content.Context
import androidx.compose.runtime.MutableState
import org.json.JSONArray
import org.json.JSONObject

internal suspend fun reviewAndAdvance(
    ctx: Context,
    card: JSONObject,
    rating: String,
    list: JSONArray,
    flipped: MutableState<Boolean>,
    index: MutableState<Int>,
    done: MutableState<Boolean>,
) {
    Api.reviewCard(ctx, card.str("id", "cardId"), rating)
    flipped.value = false
    // With 3 cards, index 2 sets done instead of moving to 3.
    if (index.value + 1 >= list.length()) done.value = true else index.value = index.value + 1
}
