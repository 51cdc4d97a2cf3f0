/*
 * Downloads a fixed random payload from a local HTTP server through SimpleDown, then checks what
 * the listener heard and what landed on disk. Each download runs on its own DownTask thread,
 * joined for up to ten seconds. A Recorder keeps the last value passed to each callback, so the
 * asserts see the final progress total and the single result.
 */
package com.branovex.tvfee.down;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimpleDownTest {

	/**
	 * 300 * 1024 + 17 = 307217 bytes; the extra 17 keeps the size off a power-of-two boundary, so
	 * the last read is a short one.
	 */
	private final byte[] data = new byte[300 * 1024 + 17];
	private HttpServer server;
	private String baseUrl;

	/** What a download told its listener. */
	static class Recorder implements DownProgressListener {
		File file;
		/**
		 * -2 is neither a real length nor the -1 of an unknown one, so a download that never
		 * called onStart is easy to tell apart.
		 */
		long totalSize = -2;
		long downloadSize;
		Result result;

		public void onStart(File file, long totalSize) {
			this.file = file;
			this.totalSize = totalSize;
		}

		public void onProgress(long downloadSize, int readSize) {
			this.downloadSize = downloadSize;
		}

		public void onCompleted(Result result) {
			this.result = result;
		}
	}

	@Before
	public void setUp() throws Exception {
		// Seed 1 gives the same bytes on every run.
		new Random(1).nextBytes(data);
		// Port 0 lets the system pick a free port, which is read back to build baseUrl.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/files/data.bin", exchange -> {
			exchange.sendResponseHeaders(200, data.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(data);
			}
		});
		server.start();
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
		// Config gets the application, so the download directory resolves to the app's files
		// directory, which is where the test then looks.
		Config.setContext(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static Recorder download(String url, String name) throws InterruptedException {
		Recorder recorder = new Recorder();
		DownTask task = name == null ? SimpleDown.create(url, recorder) : SimpleDown.create(url, name, recorder);
		task.start();
		// The timeout makes a stuck download fail the asserts instead of hanging the test.
		task.join(10000);
		return recorder;
	}

	@Test
	public void fileLandsWholeUnderTheGivenOrTheUrlsName() throws Exception {
		for (String name : new String[] {"given.bin", null}) {
			Recorder recorder = download(baseUrl + "data.bin", name);
			// With name null, the file takes the URL's last path segment, data.bin.
			File expected = new File(RuntimeEnvironment.getApplication().getFilesDir(), name == null ? "data.bin" : name);
			assertEquals(expected, recorder.file);
			assertEquals(data.length, recorder.totalSize);
			assertEquals(data.length, recorder.downloadSize);
			assertEquals(DownProgressListener.RESULT_CODE_SUCCESS, recorder.result.resultCode);
			assertArrayEquals(data, Files.readAllBytes(expected.toPath()));
		}
	}

	@Test
	public void missingFileFails() throws Exception {
		// No context serves missing.bin, so the server answers 404, and DownRunnable never calls
		// onStart, leaving file null.
		Recorder recorder = download(baseUrl + "missing.bin", null);
		assertEquals(DownProgressListener.RESULT_CODE_FAILED, recorder.result.resultCode);
		assertEquals(null, recorder.file);
	}
}
