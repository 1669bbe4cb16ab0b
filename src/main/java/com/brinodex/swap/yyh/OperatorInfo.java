/*
 * Maps the SIM operator code that TelephonyManager reports to a small number. Three codes give 1,
 * three others give 2, and anything else gives 0, including a missing SIM's empty or null code,
 * because equals on a literal is false for null.
 */
package com.brinodex.swap.yyh;

import android.content.Context;
import android.telephony.TelephonyManager;

public class OperatorInfo {

	private Context mContext;

	public OperatorInfo(Context context) {
		mContext = context;
	}

	// The SIM's operator (MCC+MNC): 1 China Telecom, 2 China Unicom, 0 anything else.
	public int getOperator() {
		// The service is resolved on every call, so a SIM change between calls is seen.
		TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = telephonyManager.getSimOperator();
		if("46003".equals(operator) || "46005".equals(operator) || "46011".equals(operator)) {
			return 1;
		}else if("46001".equals(operator) || "46006".equals(operator) || "46009".equals(operator)) {
			return 2;
		}
		return 0;
	}
}
