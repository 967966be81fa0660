/*
 * Tests AbstractRequest through the subclass Check. createDatas merges common fields taken from
 * SdkMgr props with the subclass's own getDatas, whose keys win. getURL joins Const.DEFAULT_HOST
 * and the suffix at call time. dispatchResp hands the body to parseResp only when the JSON "code"
 * is 0 or absent.
 */
package com.netease.ntunisdk.oversea.cpt.base;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.example.HostActivity;
import com.netease.ntunisdk.oversea.cpt.Const;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbstractRequestTest {
    /**
     * Kept so restoreHost can put back the static host that one test changes.
     */
    private static final String HOST = Const.DEFAULT_HOST;
    private HostActivity host;

    static class Check extends AbstractRequest<String> {
        Check() {
            // Arguments are method, URL suffix, key and uid; the uid comes back as "sdkuid".
            super(Const.METHOD_POST, "/v1/check", "k?>~", "u1");
        }

        @Override
        protected HashMap<String, String> getDatas(Context context) {
            HashMap<String, String> datas = new HashMap<String, String>();
            datas.put("scene", "login");
            datas.put("lang", "fr");
            return datas;
        }

        @Override
        public String parseResp(Activity activity, Response resp) {
            return "parsed " + new String(resp.content);
        }
    }

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @After
    public void restoreHost() {
        Const.DEFAULT_HOST = HOST;
    }

    @Test
    public void createDatasHoldsCommonFieldsThenOwn() {
        SdkMgr props = SdkMgr.getInst();
        props.setPropStr("LANGUAGE_CODE", "en");
        props.setPropStr("LOGIN_CHANNEL", "google");
        props.setPropStr("JF_GAMEID", "g1");
        props.setPropStr("APP_CHANNEL", "play");
        props.setPropStr("DEBUG_MODE", "1");
        // The subclass's "lang" replaces the common one; sign is URL-safe Base64 without padding.
        HashMap<String, String> expected = new HashMap<String, String>();
        // cp and cv are fixed values. Props map to lower-case keys (JF_GAMEID to jf_game_id). No
        // gas_env appears while GAS_TEST is unset.
        String[] pairs = {"lang", "fr", "login_channel", "google", "jf_game_id", "g1", "app_channel",
                "play", "sdkuid", "u1", "sign", "az8-fg", "cp", "a", "cv", "1.2.1", "debug_mode", "1",
                "scene", "login"};
        for (int i = 0; i < pairs.length; i += 2) {
            expected.put(pairs[i], pairs[i + 1]);
        }
        assertEquals(expected, new Check().createDatas(host));

        // GAS_TEST set to 1 adds gas_env "test".
        props.setPropInt("GAS_TEST", 1);
        assertEquals("test", new Check().createDatas(host).get("gas_env"));
    }

    @Test
    public void getUrlIsHostPlusSuffixAndFollowsHost() {
        Request<String> check = new Check();
        // The host is read on every getURL call, so the same request follows a later change of
        // DEFAULT_HOST.
        assertEquals(HOST + "/v1/check", check.getURL());
        Const.DEFAULT_HOST = "https://other.example";
        assertEquals("https://other.example/v1/check", check.getURL());
    }

    @Test
    public void dispatchRespChecksCode() throws Exception {
        Check check = new Check();
        // Code 0 or no code passes the raw body to parseResp. A nonzero code raises ApiException
        // with that code and msg; a body that is not JSON raises code 4 with "result is error".
        assertEquals("parsed {\"code\":0}", check.dispatchResp(host, body("{\"code\":0}")));
        assertEquals("parsed {}", check.dispatchResp(host, body("{}")));
        assertFails(check, "{\"code\":5,\"msg\":\"banned\"}", 5, "banned");
        assertFails(check, "<html>", 4, "result is error");
    }

    private static Response body(String text) {
        Response resp = new Response();
        resp.content = text.getBytes();
        return resp;
    }

    /**
     * fail throws AssertionError, which this catch does not take, so a missing ApiException fails
     * the test.
     */
    private void assertFails(Check check, String text, int code, String msg) {
        try {
            check.dispatchResp(host, body(text));
            fail("no ApiException for " + text);
        } catch (ApiException e) {
            assertEquals(code, e.getCode());
            assertEquals(msg, e.getMsg());
        }
    }
}
