/*
 * Checks that Robolectric starts the manifest's Application class and that starting it has set
 * Fee.gameId and Fee.channelId to the configured values, before any test code calls the fee
 * classes.
 */
package com.branovex.tvfee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EgameTvFeeApplicationTest {

    @Test
    public void manifestApplicationInitialisesTheFeeSdk() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof EgameTvFeeApplication);
        assertEquals("YOUR_GAME_ID", Fee.gameId);
        assertEquals("YOUR_CHANNEL_ID", Fee.channelId);
    }
}
