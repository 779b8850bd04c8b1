/*
 * Checks Session and Api directly against the stub, with no UI; tests tamper with stored tokens
 * through preferences and then watch how Api.me and Session react.
 */
package com.jaltarel.academy

import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The rules that logging in, staying logged in and logging out rest on. */
@RunWith(AndroidJUnit4::class)
class SessionApiTest {
    @get:Rule val backend = Backend()

    private fun setToken(key: String, value: String) = Session.prefs(ctx).edit().putString(key, value).commit()

    @Test
    fun callRefreshesOnceOn401AndRetries() = runBlocking {
        signIn("parent@academy.test", "Parent#123")
        // Kept to show that the refresh also rotated: the stub's refresh route removes the used
        // refresh token and issues a new pair.
        val refresh = Session.refresh(ctx)
        // The stub has no access entry for expired, so /auth/me answers 401 and triggers the
        // refresh.
        setToken("token", "expired")
        val r = Api.me(ctx)
        assertEquals(200, r.code)
        assertEquals("منى السيد", r.json!!.str("fullName"))
        assertNotEquals("expired", Session.token(ctx))
        assertNotEquals(refresh, Session.refresh(ctx))
    }

    @Test
    fun callReturnsTheFirst401WhenRefreshFails() = runBlocking {
        signIn("parent@academy.test", "Parent#123")
        setToken("token", "expired")
        // A refresh token the stub never issued makes its refresh route answer 401, so Api must
        // give back the first 401 and leave the token as it was.
        setToken("refresh", "revoked")
        val r = Api.me(ctx)
        assertEquals(401, r.code)
        assertEquals("expired", Session.token(ctx))
    }

    @Test
    fun saveKeepsTheStoredTokenWhenTheResponseHasNone() {
        Session.save(ctx, JSONObject().put("accessToken", "a1").put("refreshToken", "r1"))
        Session.save(ctx, JSONObject().put("user", JSONObject().put("fullName", "منى").put("role", "PARENT")))
        assertEquals("a1", Session.token(ctx))
        assertEquals("r1", Session.refresh(ctx))
        assertEquals("منى", Session.userName(ctx))
    }

    @Test
    fun clearKeepsTheThemeOnly() {
        Session.save(ctx, JSONObject().put("accessToken", "a1"))
        Session.setDarkPref(ctx, true)
        Session.clear(ctx)
        assertNull(Session.token(ctx))
        assertEquals(true, Session.darkPref(ctx))
    }
}
