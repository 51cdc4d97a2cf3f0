/*
 * Drives the pay path end to end under Robolectric. A local analytics server is started with the
 * stubs' settings file, and Coco and PayOutInterface are initialised against a real activity. Then
 * two Pay calls are made with JSON orders. Fee's log lines must show each order's count and name.
 * The server's event log must show a chargeRequest event carrying the first order's id, count and
 * num.
 */
package com.cyledor.pay.outinterface;

import static com.valnetec.server.LocalAnalyticsServer.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bi.libs.Coco;
import com.valnetec.server.LocalAnalyticsServer;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PayOutInterfaceTest {

	@Rule public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void payAsksTheFeeSdkAndReportsTheChargeRequest() throws Exception {
		LocalAnalyticsServer server = new LocalAnalyticsServer(folder.getRoot().toPath(),
				Files.readString(Paths.get("stubs/com/valnetec/server/settings.json")));
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			Coco.init(activity, "testApp", "testChannel");
			PayOutInterface.Init(activity);
			PayOutInterface.Pay("{\"payId\":\"p1\",\"name\":\"gold\",\"count\":6,\"num\":2,\"userId\":\"u\"}");
			PayOutInterface.Pay("{\"payId\":\"p2\",\"name\":\"gem\",\"count\":3,\"num\":1,\"userId\":\"u\"}");
			// Runs whatever the Pay calls posted to the main looper, so that Fee's log lines exist
			// before they are read.
			shadowOf(Looper.getMainLooper()).idle();

			String fee = ShadowLog.getLogsForTag("Fee").toString();
			// The trailing space matters because Fee puts a space after each field, so
			// "productNumber=6 " cannot match a longer value such as 60.
			assertTrue(fee, fee.contains("productNumber=6 ") && fee.contains("description=gold ")
					&& fee.contains("productNumber=3 ") && fee.contains("description=gem "));
			// Events reach the server on another thread, so this polls for up to about 10 seconds
			// instead of reading the log at once.
			await("charge request received", () -> server.events().contains("\"id\":\"chargeRequest\""));
			String events = server.events();
			assertTrue(events, events.contains("\"iapId\":\"p1\"") && events.contains("\"amount\":6")
					&& events.contains("\"num\":2"));
		} finally {
			// close also clears the proxy properties, so later tests do not send through a server
			// that is gone.
			server.close();
		}
	}
}
