/*
 * Tests the MainActivity methods that Unity calls and their answers, which come back as lines in
 * UnityPlayer.received (captcha, debug text, JSON demo, advertising ID). It also tests
 * smsdk_module's device id. Each test starts from whatever GameTestBase prepares. The
 * advertising-ID test binds Robolectric to the stub binder through the Play services intent.
 */
package com.norrira.okey101yalla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.google.android.gms.ads.identifier.AdvertisingIdService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortelix.smsdk_interface.smsdk_module;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;

public class UnityCallsTest extends GameTestBase {
    /**
     * Must equal the action of the intent the activity binds with, or Robolectric would not
     * connect it to the stub service.
     */
    private static final String AD_ID_ACTION = "com.google.android.gms.ads.identifier.service.START";

    @Test
    public void captchaAnswersUnityWithSuccessOrFailure() {
        activity.ShowGTCatcha4("{\"Id\":\"abc\",\"Lan\":\"tr\",\"Timeout\":5000}");
        activity.ShowGTCatcha4("{\"Lan\":\"tr\"}");
        activity.ShowGTCatcha4("not json");
        activity.ShowGTCatcha4Test("abc", "tr", false, 5000, true);
        // Of the four calls, exactly two reach Unity. In the order received, the success carrying
        // captcha id abc comes first, then a failure.
        assertEquals(2, UnityPlayer.received.size());
        assertTrue(UnityPlayer.received.get(0).startsWith("Main Camera.OnGeetestSuccess({\"captcha_id\":\"abc\""));
        assertTrue(UnityPlayer.received.get(1).startsWith("Main Camera.OnGeetestFail({"));
    }

    @Test
    public void debugTextReachesUnity() {
        MainActivity.UnityDebug("hand dealt");
        // The text is passed on unchanged as the message to Main Camera.UnityDebug.
        assertEquals(Collections.singletonList("Main Camera.UnityDebug(hand dealt)"), UnityPlayer.received);
    }

    @Test
    public void jsonDemoIsMadeByGson() {
        JsonObject json = JsonParser.parseString(MainActivity.GetJsonString()).getAsJsonObject();
        // The JSON's id must agree with GetJsonInt, so both read the same value.
        assertEquals(json.get("id").getAsInt(), MainActivity.GetJsonInt());
        // DemoTest joins the id 901001 and the package name around "==".
        assertEquals("str====901001==com.norrira.okey101yalla", activity.DemoTest());
    }

    @Test
    public void advertisingIdComesFromGooglePlayServices() throws Exception {
        ShadowApplication app = shadowOf(activity.getApplication());
        AdvertisingIdService service = new AdvertisingIdService();
        app.setComponentNameAndServiceForBindServiceForIntent(new Intent(AD_ID_ACTION).setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), service);
        activity.GetAdveritisingId();
        awaitUnity();
        // Unity must get exactly the stub's random id, once.
        assertEquals(Collections.singletonList("Main Camera.onAdvertisingRes(" + service.id + ")"), UnityPlayer.received);
        // No connection is left bound after the id has been read.
        assertEquals(0, app.getBoundServiceConnections().size());

        UnityPlayer.received.clear();
        // When the bind is refused, Unity gets no message at all, not even an error.
        app.declareActionUnbindable(AD_ID_ACTION);
        activity.GetAdveritisingId();
        awaitUnity();
        assertEquals(Collections.emptyList(), UnityPlayer.received);
    }

    @Test
    public void antiFraudGivesTheDeviceIdOfItsFirstInit() {
        smsdk_module.init_smsdk("https://fp.example", "org", "okey", "key", "{}");
        smsdk_module.callBack();
        String id = smsdk_module.getDeviceId();
        // The stub SDK gives "" until its create has run, so a non-empty id shows that init
        // reached it.
        assertNotEquals("", id);
        smsdk_module.init_smsdk("https://fp.example", "other", "other", "key", "{}");
        // The stub derives the id from organization and app id. If the second init passed "other"
        // on, the id would differ, so the equality shows that the first init's id is kept.
        assertEquals(id, smsdk_module.getDeviceId());
    }
}
