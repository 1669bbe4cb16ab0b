// Stand-in for China Telecom's billing SDK. It charges nothing: every payment answers unpaid (payFailed).
package cn.egame.terminal.paysdk;

import android.app.Activity;

import java.util.Map;

public class EgamePay {

	public static void init(Activity activity) {
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		listener.payFailed(params, -1);
	}
}
