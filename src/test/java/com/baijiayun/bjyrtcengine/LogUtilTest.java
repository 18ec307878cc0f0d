/*
 * Checks LogUtil's file logging in the app's external "bjyLogFile" directory. Lines should reach
 * both a live_*.log file and logcat, which ShadowLog records, and the level filters both outputs.
 * The tests also zip the logs and delete older files. Each test calls init itself, and tearDown
 * disposes LogUtil and restores level 2, so every test starts from the same state.
 */
package com.baijiayun.bjyrtcengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baijiayun.log.BJFileLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

/** J15: logging. */
@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {
    private Application app;
    private File dir;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The tests read this directory directly to see what LogUtil wrote.
        dir = new File(app.getExternalFilesDir(null), "bjyLogFile");
    }

    @After
    public void tearDown() {
        LogUtil.dispose();
        LogUtil.setCurrentLevel(2);
    }

    private String logText() throws Exception {
        StringBuilder text = new StringBuilder();
        // Joins every live_*.log file, so the checks hold however many day files exist.
        // File.listFiles returns null when the directory is absent, so this runs only after init
        // has written to it.
        for (File log : dir.listFiles((d, name) -> name.startsWith("live_") && name.endsWith(".log"))) {
            text.append(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
        }
        return text.toString();
    }

    @Test
    public void linesGoToTheLogFileAndIntoTheZip() throws Exception {
        // The third argument switches logcat output, as the later init with false shows.
        LogUtil.init(app, 2, true, true);
        LogUtil.i("tag-a", "hello file");
        // Each file line is expected to hold a space, then the level letter, a slash, the tag, a
        // colon, the message and a newline.
        assertTrue(logText().contains(" I/tag-a: hello file\n"));
        assertEquals("hello file", ShadowLog.getLogsForTag("tag-a").get(0).msg);

        List<String> zipped = new ArrayList<>();
        // The zip callback must run before getZipLogFile returns, because the list is checked
        // straight after with no wait.
        LogUtil.getZipLogFile(app, new BJFileLog.IZipCallback() {
            @Override
            public void onSuccess(File zipFile) {
                try (ZipFile zip = new ZipFile(zipFile)) {
                    zip.stream().forEach(entry -> zipped.add(entry.getName()));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                zipped.add("failed: " + e);
            }
        });
        assertEquals(1, zipped.size());
        // The zip should hold exactly one entry, named "live_" followed by eight digits and
        // ".log".
        assertTrue(zipped.get(0).matches("live_\\d{8}\\.log"));

        // After dispose, further lines no longer reach the file.
        LogUtil.dispose();
        LogUtil.i("tag-a", "after dispose");
        assertFalse(logText().contains("after dispose"));
    }

    @Test
    public void levelFilter() throws Exception {
        // Level 5 drops info lines but keeps warnings, in the file and in logcat alike; logcat
        // holds a single entry.
        LogUtil.init(app, 5, true, true);
        LogUtil.i("tag-b", "info dropped");
        LogUtil.w("tag-b", "warning kept");
        assertFalse(logText().contains("info dropped"));
        assertTrue(logText().contains("W/tag-b: warning kept"));
        assertEquals(1, ShadowLog.getLogsForTag("tag-b").size());

        // Levels outside the usual range are accepted. At 99 even errors are dropped. At -1
        // verbose lines are kept, and the file marks them with a D/ prefix.
        LogUtil.init(app, 99, true, true);
        LogUtil.e("tag-b", "error dropped at the top level");
        LogUtil.init(app, -1, false, true);
        LogUtil.v("tag-b", "verbose kept at the bottom level");
        assertFalse(logText().contains("error dropped"));
        assertTrue(logText().contains("D/tag-b: verbose kept"));
        assertEquals("logcat off", 1, ShadowLog.getLogsForTag("tag-b").size());
    }

    @Test
    public void cleanLogFileDeletesOnlyEarlierFiles() throws Exception {
        // Creates an earlier day file and dates it a minute back, so cleanLogFile has an older
        // file to delete while the current one survives.
        dir.mkdirs();
        File earlier = new File(dir, "live_20200101.log");
        Files.write(earlier.toPath(), "old\n".getBytes(StandardCharsets.UTF_8));
        earlier.setLastModified(System.currentTimeMillis() - 60_000);

        LogUtil.init(app, 2, true, true);
        LogUtil.i("tag-c", "this run");
        LogUtil.cleanLogFile();
        assertFalse(earlier.exists());
        assertTrue(logText().contains("this run"));

        // Only the current file is left, so index 0 is that file. deleteFile returns true the
        // first time and false once the file is gone.
        File current = dir.listFiles()[0];
        assertTrue(LogUtil.deleteFile(current.getPath()));
        assertFalse(LogUtil.deleteFile(current.getPath()));
    }
}
