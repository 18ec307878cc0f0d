/*
 * Base for the engine tests. It runs under Robolectric, grants camera and phone-state permissions
 * before each test, and disposes both process-wide engines afterwards so singleton state does not
 * leak into the next test. Subclasses build inputs with config and room and bring the engine up
 * with start or join. They then read the SDK's log lines per tag through sdkCalls, sdkCalled and
 * lastSdkCall, and read private state through field.
 */
package com.baijiayun.bjyrtcengine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon.BJYEngineType;
import com.baijiayun.bjyrtcengine.player.RtmpEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Starts the engine as a caller does and disposes the process-wide engines after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EngineTestBase {
    protected static final BJYEngineType TENCENT = BJYEngineType.BJY_ENGINE_TYPE_TENCENT;
    protected static final BJYEngineType BRTC = BJYEngineType.BJY_ENGINE_TYPE_BRTC_VLOUD;
    protected static final BJYEngineType[] BOTH = {TENCENT, BRTC};

    protected Application app;
    /**
     * One shared singleton rather than a fresh engine per test; this is why start disposes first
     * and disposeEngines runs after every test.
     */
    protected final BJYRtcEngineImpl engine = BJYRtcEngine.getInstance();
    /**
     * Replaced by each start, so tests must read the observer from the latest start.
     */
    protected Events events = new Events();

    @Before
    public void grantPermissions() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void disposeEngines() {
        engine.dispose();
        // RtmpEngine is also a per-app singleton, so it is disposed here too.
        RtmpEngine.getInstance(app).dispose();
    }

    protected static Map<String, Object> config(BJYEngineType type) {
        // A minimal accepted config; tests remove keys from it to check refusals.
        Map<String, Object> config = new HashMap<>();
        config.put("engine_type", type);
        config.put("appId", 1400000001.0);
        config.put("token", "token-1");
        return config;
    }

    /** initEngine, then a fresh observer, as a caller does; ends the engine started before. */
    protected void start(BJYEngineType type) {
        // Disposing and clearing the log first means sdkCalls and events see only what this start
        // and later calls produce.
        engine.dispose();
        ShadowLog.clear();
        events = new Events();
        assertTrue(engine.initEngine(app, config(type)));
        engine.setRtcEngineObserver(events.rtc());
    }

    protected static Map<String, Object> room(String uid) {
        Map<String, Object> room = new HashMap<>();
        room.put("uid", uid);
        room.put("roomid", "20200");
        return room;
    }

    /** start, then join as user 10010. */
    protected void join(BJYEngineType type) {
        start(type);
        engine.joinRoom(room("10010"));
    }

    /** The calls the SDK stand-in of the engine type was given, oldest first. */
    protected static List<String> sdkCalls(BJYEngineType type) {
        // Reads messages logged under "TRTCCloud" for Tencent and "BRTC" for any other type, one
        // message per call.
        return ShadowLog.getLogsForTag(type == TENCENT ? "TRTCCloud" : "BRTC").stream()
                .map(item -> item.msg).collect(Collectors.toList());
    }

    protected static boolean sdkCalled(BJYEngineType type, String callStart) {
        // A prefix match, so expected strings may leave out trailing arguments.
        return sdkCalls(type).stream().anyMatch(call -> call.startsWith(callStart));
    }

    protected static String lastSdkCall(BJYEngineType type) {
        List<String> calls = sdkCalls(type);
        // Null when nothing has been logged under the tag yet.
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    /** A private field of owner or of its superclasses. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        // Walks up from the runtime class, so a field declared in BaseAdapter is found on a
        // TcAdapter or BRTCAdapter.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                // Rethrown as an assertion failure so the test fails at the read itself.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }
}
