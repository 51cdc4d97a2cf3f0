/*
 * Tests the analytics client under Robolectric against a local server. Every test starts after
 * Coco.init has fetched the served settings. The tests drive Uploader and Settings, then judge the
 * outcome by what the server logged and by the event files left in the storage directory. Settings
 * are changed by rewriting the served file and refetching. tearDown restores upload enabled on any
 * network, because Settings.getInstance() and UploadConfig carry their state from one test to the
 * next.
 */
package com.valnetec.analyse;

import static com.valnetec.server.LocalAnalyticsServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bi.libs.Coco;
import com.valnetec.server.LocalAnalyticsServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

  /**
   * The two %s slots take the disabled and wifiOnly flags; String.format turns false into "false".
   * A retryTime of 1 keeps retry waits near a second.
   */
  private static final String SETTINGS =
      "{\"upload\":{\"retryTime\":\"1\",\"disabled\":\"%s\",\"wifiOnly\":\"%s\"},"
          + "\"game\":{\"level\":\"7\",\"name\":\"dragon\",\"open\":\"true\"}}";

  @Rule public TemporaryFolder folder = new TemporaryFolder();
  private LocalAnalyticsServer server;

  @Before
  public void setUp() throws Exception {
    server = new LocalAnalyticsServer(folder.getRoot().toPath(), String.format(SETTINGS, false, false));
    Coco.init(RuntimeEnvironment.getApplication(), "testApp", "testChannel");
    // retryTime only becomes 1 once the served settings have been read, so this wait proves the
    // fetch finished before any test runs.
    await("upload settings fetched", () -> UploadConfig.getRetryTime() == 1);
  }

  @After
  public void tearDown() throws Exception {
    // Restores the defaults so the next test does not start with uploads held back.
    useSettings(false, false);
    server.close();
  }

  private void useSettings(boolean disabled, boolean wifiOnly) throws Exception {
    // Rewrites the file the server answers with. fetchSettings then reloads it, and await polls
    // until both flags have taken the new values.
    Files.writeString(server.settings, String.format(SETTINGS, disabled, wifiOnly));
    Settings.getInstance().fetchSettings();
    await("settings fetched", () -> UploadConfig.isUploadDisabled() == disabled && UploadConfig.isWifiOnly() == wifiOnly);
  }

  private static AnalyseEvent event(String marker) {
    return new AnalyseEvent("test", Collections.<String, Object>singletonMap("marker", marker));
  }

  private static String[] savedEvents() {
    String[] files = new File(FileUploadCallback.getStoragePath() + EventTask.EVENT_DIR).list();
    // list() gives null while the event directory does not exist yet, which counts as no saved
    // events.
    return files == null ? new String[0] : files;
  }

  @Test
  public void settingsFromTheServerAreReadAndCached() throws Exception {
    SettingSource settings = Settings.getInstance();
    await("game settings fetched", () -> settings.getInt("game", "level", 0) == 7);
    assertEquals("dragon", settings.getString("game", "name", null));
    assertTrue(settings.getBoolean("game", "open", false));
    assertEquals("fallback", settings.getString("game", "missing", "fallback"));
    // "dragon" is not a number, so getInt falls back to the default 3.
    assertEquals(3, settings.getInt("game", "name", 3));
    String cache = ((Settings) settings).getCacheFilePath();
    await("cache written", () -> new File(cache).isFile());
    // The cache is stored compressed, so it is decompressed before looking for the raw served
    // JSON.
    assertTrue(CompressionCodec.decompress(FileReader.readFile(cache)).contains("\"level\":\"7\""));
  }

  @Test
  public void eventReachesTheServer() throws Exception {
    Uploader.uploadEvent(event("sent-at-once"));
    await("event received", () -> server.events().contains("sent-at-once"));
    // Besides the marker, each upload must carry the package field.
    assertTrue(server.events().contains("\"package\":\"com.common.libs\""));
  }

  @Test
  public void eventSavedWhileServerIsDownIsSentAndDeletedLater() throws Exception {
    // With the server stopped the upload fails, so the event has to land in the event directory
    // instead.
    server.stop();
    Uploader.uploadEvent(event("sent-later"));
    await("event saved", () -> savedEvents().length == 1);
    // the saved file fails too and is queued again, to be retried after retryTime
    Thread.sleep(1500);
    assertEquals(1, savedEvents().length);
    // restart binds the same port, so the proxy properties set at startup still lead to it.
    server.restart();
    await("event received", () -> server.events().contains("sent-later"));
    // Once the retried file is sent, it must be removed from disk.
    await("file deleted", () -> savedEvents().length == 0);
  }

  @Test
  public void disabledUploadAndWifiOnlyHoldEventsBack() throws Exception {
    useSettings(true, false);
    Uploader.uploadEvent(event("held-disabled"));
    await("event saved", () -> savedEvents().length == 1);
    // Robolectric's network is mobile
    useSettings(false, true);
    Uploader.uploadEvent(event("held-mobile"));
    await("event saved", () -> savedEvents().length == 2);
    // Neither held event may have reached the server, since both markers start with "held-".
    assertFalse(server.events().contains("held-"));
  }

  @Test
  public void eventSavedByAnEarlierRunIsSentAtInit() throws Exception {
    String file = FileUploadCallback.getStoragePath() + EventTask.EVENT_DIR + "earlier";
    // Writes the same compressed JSON-array form the client saves, as if left by an earlier run.
    EventUploadCallback.writeFile(file, CompressionCodec.compress("[" + event("earlier-run").toJson() + "]"));
    // A fresh init should find the file in the event directory and send it.
    Coco.init(RuntimeEnvironment.getApplication(), "testApp", "testChannel");
    await("event received", () -> server.events().contains("earlier-run"));
    await("file deleted", () -> !new File(file).exists());
  }

  @Test
  public void invalidFileIsDropped() throws Exception {
    String file = FileUploadCallback.getStoragePath() + EventTask.EVENT_DIR + "broken";
    // Three bytes that do not decompress; handed straight to the uploader, the file must end up
    // deleted rather than kept.
    EventUploadCallback.writeFile(file, new byte[] {1, 2, 3});
    Uploader.addFile(file, true);
    await("file dropped", () -> !new File(file).exists());
  }
}
