/*
 * Checks that initEngine picks the adapter class from engine_type and registers the phone
 * listener, and that dispose clears both so the singleton can start again. Configs without
 * engine_type, and Tencent configs without appId, must be refused without leaving an adapter or
 * listener behind.
 */
package com.baijiayun.bjyrtcengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon.BJYEngineType;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** J1: start and stop the engine. */
public class EngineLifecycleTest extends EngineTestBase {

    @Test
    public void eachEngineTypeStartsItsAdapterAndStopsAgain() {
        // Every engine type runs in turn on the same singleton, so each pass also depends on
        // dispose having cleared the one before.
        for (BJYEngineType type : BJYEngineType.values()) {
            assertTrue(engine.initEngine(app, config(type)));
            assertEquals(type == TENCENT ? TcAdapter.class : BRTCAdapter.class, engine.mEngineAdapter.getClass());
            assertEquals("stand-in", engine.getSdkVersion());
            assertNotNull("phone listener registered", engine.telephonyManager);

            engine.dispose();
            assertNull(engine.mEngineAdapter);
            assertNull(engine.telephonyManager);
            assertEquals("null EngineAdapter", engine.getSdkVersion());
        }
        assertTrue("init again after dispose", engine.initEngine(app, config(TENCENT)));
        // A BRTCAdapter that was never started must still dispose without throwing.
        new BRTCAdapter(app).dispose();
    }

    @Test
    public void badConfigsAreRefused() {
        // An empty map is refused before any adapter is created.
        assertFalse("empty map", engine.initEngine(app, new HashMap<>()));
        assertNull(engine.mEngineAdapter);

        Map<String, Object> noType = config(BRTC);
        noType.remove("engine_type");
        assertFalse("no engine_type", engine.initEngine(app, noType));

        Map<String, Object> noAppId = config(TENCENT);
        noAppId.remove("appId");
        assertFalse("Tencent without appId", engine.initEngine(app, noAppId));
        assertNull("no phone listener after a failed init", engine.telephonyManager);
    }
}
