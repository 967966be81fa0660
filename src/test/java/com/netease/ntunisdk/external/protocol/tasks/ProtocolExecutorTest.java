/*
 * Tests ProtocolExecutor: a submitted ProtocolCallable runs off the main thread, and its
 * ProtocolResult is delivered on the main looper's thread, carrying the task's situation, code and
 * protocol info. A missing or throwing task gives code -1, keeping whatever situation and info
 * were set. Running with no callback still runs the task and raises nothing on the main looper.
 */
package com.netease.ntunisdk.external.protocol.tasks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.ntunisdk.external.protocol.Situation;
import com.netease.ntunisdk.external.protocol.data.ProtocolInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtocolExecutorTest {
    /**
     * Written from the main-looper callback and read by the polling test thread, hence a
     * copy-on-write list.
     */
    private final List<Object> heard = new CopyOnWriteArrayList<Object>();
    private final Situation launch = new Situation("launch");
    private final ProtocolInfo info = new ProtocolInfo("https://protocol.example/terms");

    /**
     * Records the delivering thread, then the result. The loop keeps idling the main looper for up
     * to 5 s, because the callback is posted there. If nothing arrives, heard.get(0) throws.
     */
    private ProtocolResult run(ProtocolCallable<Integer> task) throws Exception {
        heard.clear();
        new ProtocolExecutor().setSituation(launch).submitTask(task).setCallback(result -> {
            heard.add(Thread.currentThread());
            heard.add(result);
        }).execute();
        long end = System.currentTimeMillis() + 5000;
        while (heard.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertSame(Looper.getMainLooper().getThread(), heard.get(0));
        return (ProtocolResult) heard.get(1);
    }

    @Test
    public void executeRunsTaskOffUiThreadAndDeliversOnUiThread() throws Exception {
        Situation login = new Situation("login");
        List<Thread> ranOn = new CopyOnWriteArrayList<Thread>();
        ProtocolResult result = run(new ProtocolCallable<Integer>() {
            @Override
            public Integer call() {
                ranOn.add(Thread.currentThread());
                // The task's own situation and info replace the executor's launch situation in the
                // result.
                mSituation = login;
                mProtocolInfo = info;
                return 7;
            }
        });
        assertNotSame(Looper.getMainLooper().getThread(), ranOn.get(0));
        assertSame(login, result.getSituation());
        assertEquals(7, result.getCode());
        assertSame(info, result.getProtocolInfo());
    }

    @Test
    public void missingOrFailingTaskGivesMinusOneAndNoCallbackDrops() throws Exception {
        // A null task gives -1, the executor's situation, and no info.
        ProtocolResult none = run(null);
        assertEquals(-1, none.getCode());
        assertSame(launch, none.getSituation());
        assertNull(none.getProtocolInfo());

        ProtocolResult failed = run(new ProtocolCallable<Integer>() {
            @Override
            public Integer call() {
                // Info set before the exception still reaches the result.
                mProtocolInfo = info;
                throw new IllegalStateException("broken");
            }
        });
        assertEquals(-1, failed.getCode());
        assertSame(info, failed.getProtocolInfo());

        List<String> ran = new CopyOnWriteArrayList<String>();
        // No situation and no callback are set; the task must still run.
        new ProtocolExecutor().submitTask(new ProtocolCallable<Integer>() {
            @Override
            public Integer call() {
                ran.add("ran");
                return 0;
            }
        }).execute();
        // Polls for up to 500 × 5 ms = 2.5 s, then idles the looper so that any failure posted for
        // the missing callback would surface.
        for (int i = 0; i < 500 && ran.isEmpty(); i++) {
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ran.size());
    }
}
