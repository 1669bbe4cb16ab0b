/*
 * Tests SeaFloor.smsPay on each operator code by replacing the billing SDK classes with
 * Robolectric shadows per test. instrumentedPackages lets Robolectric shadow those packages. Each
 * paid shadow stores the code it received in charged and answers success; without a shadow the SDK
 * classes answer unpaid. Results are read from TestSeaFloor's recorded paidCallback.
 */
package com.brinodex.swap.yyh;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.unicom.dcLoader.Utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"cn.cmgame.billing.api", "cn.egame.terminal.paysdk", "com.unicom.dcLoader"})
public class PayTest {

	// Test-only shadows: the operator's SDK answers paid and keeps the code it was given.
	static String charged;

	@Implements(GameInterface.class)
	public static class PaidGameInterface {
		@Implementation
		protected static void doBilling(Context context, boolean useSms, boolean repeated, String billingIndex,
				String cpParam, GameInterface.IPayCallback callback) {
			charged = billingIndex;
			// Answers code 1 where the unshadowed class answers 2, and that difference decides
			// whether a callback is recorded.
			callback.onResult(1, billingIndex, null);
		}
	}

	@Implements(EgamePay.class)
	public static class PaidEgamePay {
		@Implementation
		protected static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
			charged = params.get("toolsAlias");
			// Reports success with the same params map it was given.
			listener.paySuccess(params);
		}
	}

	@Implements(Utils.class)
	public static class PaidUtils {
		@Implementation
		protected void pay(Context context, String payCode, Utils.UnipayPayResultListener listener) {
			charged = payCode;
			listener.PayResult(payCode, 1, 0, "");
		}
	}

	@Test
	public void unpaidReachesNoNativeCallbackOnAnyOperator() {
		// Operator codes 46000, 46003 and 46001 cover types 0, 1 and 2, and each launch resets
		// SeaFloor before the unpaid answer is checked.
		for(String operator : new String[] {"46000", "46003", "46001"}) {
			TestSeaFloor seaFloor = Launcher.launch(TestSeaFloor.class, operator);
			SeaFloor.smsPay("90123456789001", "order1");
			assertEquals(Collections.emptyList(), seaFloor.callbacks);
		}
	}

	@Test
	@Config(shadows = PaidGameInterface.class)
	public void chinaMobilePassesTheOrderIdAndBillingIndexAndNullCodeBecomesEmpty() {
		TestSeaFloor seaFloor = Launcher.launch(TestSeaFloor.class, "46000");
		SeaFloor.smsPay("001", "order1");
		// The line is state, orderId, payCode, msg and info joined by spaces; msg and info are
		// empty here, which leaves the two trailing spaces.
		assertEquals(Arrays.asList("0 order1 001  "), seaFloor.callbacks);
		// A null code reaches the SDK as an empty billing index.
		SeaFloor.smsPay(null, "order2");
		assertEquals("", charged);
	}

	@Test
	@Config(shadows = PaidEgamePay.class)
	public void chinaTelecomPassesThePayCodeAsToolsAlias() {
		TestSeaFloor seaFloor = Launcher.launch(TestSeaFloor.class, "46011");
		SeaFloor.smsPay("5090001", "order1");
		assertEquals("5090001", charged);
		// Here the order id comes back empty and only the pay code is filled: 0, empty, 5090001,
		// empty, empty.
		assertEquals(Arrays.asList("0  5090001  "), seaFloor.callbacks);
	}

	@Test
	@Config(shadows = PaidUtils.class)
	public void chinaUnicomPassesTheLastThreeCharactersAndDropsShortCodes() {
		TestSeaFloor seaFloor = Launcher.launch(TestSeaFloor.class, "46009");
		SeaFloor.smsPay("90123456789001", "order1");
		SeaFloor.smsPay("01", "order2");
		assertEquals("01", charged);
		// The callback carries 001, the last three characters of the long code; the two-character
		// code still reaches the SDK unchanged, yet no second callback is recorded.
		assertEquals(Arrays.asList("0  001  "), seaFloor.callbacks);
	}
}
