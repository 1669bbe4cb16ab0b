// Stand-in for China Unicom's billing SDK. It charges nothing: every payment answers unpaid (code 2).
package com.unicom.dcLoader;

import android.content.Context;

public class Utils {

	public interface UnipayPayResultListener {
		void PayResult(String paycode, int resultCode, int arg2, String data);
	}

	public static Utils getInstances() {
		return new Utils();
	}

	public void pay(Context context, String payCode, UnipayPayResultListener listener) {
		listener.PayResult(payCode, 2, 0, "");
	}
}
