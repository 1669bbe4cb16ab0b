/*
 * Checks that launching SeaFloor starts and binds PushService by its action and maps the SIM
 * operator to an operator type and a pay type. Each Launcher.launch clears SeaFloor's statics, so
 * the three launches in one test are independent.
 */
package com.brinodex.swap.yyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchStartsAndBindsPushServiceAndReadsTheSimOperator() {
		Launcher.launch(SeaFloor.class, "46003");
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The action string is the service's fully qualified class name.
		assertEquals("com.brinodex.swap.yyh.service.PushService", started.getAction());
		// True only once the bind answered, which Launcher arranges with a real PushService
		// binder.
		assertTrue(SeaFloor.mBound);
		assertEquals(1, SeaFloor.getOperatorType());
		assertEquals(6, SeaFloor.getPayType());

		Launcher.launch(SeaFloor.class, "46001");
		assertEquals(2, SeaFloor.getOperatorType());
		assertEquals(5, SeaFloor.getPayType());

		Launcher.launch(SeaFloor.class, "46000");
		assertEquals(0, SeaFloor.getOperatorType());
		assertEquals(4, SeaFloor.getPayType());
	}
}
