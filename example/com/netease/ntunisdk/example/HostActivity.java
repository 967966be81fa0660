/*
 * Stands in as the game's activity. onCreate makes a fresh SdkMgr core and sets this activity as
 * its callback listener, and channels join that core through register(). Lifecycle and activity
 * results are forwarded to SdkMgr, and permission results go to ModulesManager. Every onCallback
 * is kept as an Answer in a list that values() filters, and waitFor spins the main looper so
 * answers posted from other threads can arrive.
 */
package com.netease.ntunisdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkCallbackListener;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.modules.api.ModulesManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The game's part in the example: a fresh host core on create, channels registered with SdkMgr,
 * the activity's lifecycle and results handed on to them, and every answer kept and printed.
 */
public class HostActivity extends Activity implements SdkCallbackListener {

    /** One answer of a channel, as the host heard it. */
    public static final class Answer {
        public final String channel;
        public final String call;
        public final Object value;

        Answer(String channel, String call, Object value) {
            this.channel = channel;
            this.call = call;
            this.value = value;
        }

        @Override
        public String toString() {
            return "[" + channel + "] " + call + ": " + value;
        }
    }

    /**
     * Copy-on-write, so onCallback can add while values() iterates. Each loop sees a snapshot
     * taken when it began.
     */
    public final List<Answer> answers = new CopyOnWriteArrayList<Answer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInst runs before any register call. The listener is set on the fresh core, so
        // channels registered later report to this activity.
        SdkMgr.newInst().setCallbackListener(this);
    }

    /**
     * The argument is returned so a caller can register a channel and keep its typed reference in
     * one expression.
     */
    public <T extends SdkBase> T register(T sdk) {
        SdkMgr.getInst().registerChannel(sdk);
        return sdk;
    }

    /** The values that one channel handed over under one call name, oldest first. */
    public List<Object> values(String channel, String call) {
        List<Object> values = new ArrayList<Object>();
        for (Answer answer : answers) {
            // Both names must match exactly. The result is an empty list when nothing has come
            // yet, which is what a waitFor condition tests.
            if (answer.channel.equals(channel) && answer.call.equals(call)) {
                values.add(answer.value);
            }
        }
        return values;
    }

    /**
     * Runs the main looper until done says so, for at most 10 s: answers that come on other
     * threads (network, saving) are posted to it.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        // The condition is tested before each round, so a condition that is already true returns
        // at once. On timeout the method returns silently, and callers must check the outcome
        // themselves.
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives other threads time to post before the next idle.
            Thread.sleep(20);
        }
    }

    @Override
    public void onCallback(String channel, String call, Object value) {
        Answer answer = new Answer(channel, call, value);
        // The answer is stored before it is printed, so a waitFor condition sees it on its next
        // check.
        answers.add(answer);
        System.out.println(answer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkMgr.getInst().handleOnResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkMgr.getInst().handleOnRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkMgr.getInst().handleOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to ModulesManager, not SdkMgr.
        ModulesManager.getInst().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
