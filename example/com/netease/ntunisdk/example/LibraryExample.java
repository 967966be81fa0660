/*
 * Exercises two library parts from the main thread. A ProtocolExecutor is given a starting
 * situation and one task whose call() replaces the situation and info. The result arrives through
 * the callback, which is awaited by idling the main looper. A StatusRequest is then built, and its
 * method, URL and data are printed. Two canned bodies go to dispatchResp: the answer from the one
 * with code 0 is printed, and the ApiException from the other is caught and printed.
 */
package com.netease.ntunisdk.example;

import android.app.Activity;
import android.content.Context;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.external.protocol.Situation;
import com.netease.ntunisdk.external.protocol.data.ProtocolInfo;
import com.netease.ntunisdk.external.protocol.tasks.ProtocolCallable;
import com.netease.ntunisdk.external.protocol.tasks.ProtocolExecutor;
import com.netease.ntunisdk.external.protocol.tasks.ProtocolResult;
import com.netease.ntunisdk.oversea.cpt.Const;
import com.netease.ntunisdk.oversea.cpt.base.AbstractRequest;
import com.netease.ntunisdk.oversea.cpt.base.ApiException;
import com.netease.ntunisdk.oversea.cpt.base.Response;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The two library pieces: one task run through ProtocolExecutor, one small request built and its
 * answer read. Runs on the main thread (under Robolectric), idling the main looper for the result.
 */
public class LibraryExample {

    /** A request that sends a "scene" and hands back the answer's body. */
    static class StatusRequest extends AbstractRequest<String> {
        StatusRequest() {
            super(Const.METHOD_POST, "/v1/status", "game-sign", "uid-1");
        }

        @Override
        protected HashMap<String, String> getDatas(Context context) {
            HashMap<String, String> datas = new HashMap<String, String>();
            datas.put(Const.SCENE, "login");
            return datas;
        }

        @Override
        public String parseResp(Activity activity, Response resp) {
            // The bytes are decoded with the platform's default charset, and the whole body
            // becomes the answer.
            return new String(resp.content);
        }
    }

    public static void run(HostActivity host) throws Exception {
        // The callback sets this and the waitFor condition reads it. It stays null until the run
        // finishes.
        AtomicReference<ProtocolResult> heard = new AtomicReference<ProtocolResult>();
        new ProtocolExecutor().setSituation(new Situation("launch"))
                .submitTask(new ProtocolCallable<Integer>() {
                    @Override
                    public Integer call() {
                        // Setting the fields inside call() is enough, because the executor reads
                        // them only after call returns. This replaces the launch situation given
                        // to setSituation, so the printed situation is login.
                        mSituation = new Situation("login");
                        mProtocolInfo = new ProtocolInfo("https://protocol.example/terms");
                        return 1;
                    }
                })
                .setCallback(heard::set)
                .execute();
        // This waits at most 10 s. If the callback never comes, heard stays null and the print
        // below throws NullPointerException.
        HostActivity.waitFor(() -> heard.get() != null);
        ProtocolResult result = heard.get();
        System.out.println("protocol: situation=" + result.getSituation() + " code=" + result.getCode()
                + " info=" + result.getProtocolInfo());

        SdkMgr.getInst().setPropStr("LANGUAGE_CODE", "en");
        // This replaces the game id that the host test set earlier.
        SdkMgr.getInst().setPropStr("JF_GAMEID", "g1");
        StatusRequest request = new StatusRequest();
        System.out.println("request: " + request.getMethod() + " " + request.getURL() + " " + request.createDatas(host));
        // For code 0, the answer is parseResp's text, which is the whole body.
        System.out.println("answer: " + request.dispatchResp(host, body("{\"code\":0,\"status\":\"ok\"}")));
        try {
            // A nonzero code is expected to raise ApiException, whose code and msg are printed. If
            // nothing is thrown, nothing is printed for this body.
            request.dispatchResp(host, body("{\"code\":3,\"msg\":\"expired\"}"));
        } catch (ApiException e) {
            System.out.println("error: " + e.getCode() + " " + e.getMsg());
        }
    }

    private static Response body(String text) {
        Response resp = new Response();
        // Only content is set, and the other Response fields keep their defaults.
        resp.content = text.getBytes();
        return resp;
    }
}
