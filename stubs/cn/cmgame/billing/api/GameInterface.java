// Stand-in for China Mobile's billing SDK. It charges nothing: every billing answers unpaid (code 2).
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;

public class GameInterface {

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public static void initializeApp(Activity activity) {
	}

	public static void doBilling(Context context, boolean useSms, boolean repeated, String billingIndex,
			String cpParam, IPayCallback callback) {
		callback.onResult(2, billingIndex, null);
	}
}
