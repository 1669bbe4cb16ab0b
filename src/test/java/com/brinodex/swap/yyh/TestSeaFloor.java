/*
 * Records both callbacks as space-joined strings in call order, so tests compare whole lists such
 * as "0 121.5 31.25".
 */
package com.brinodex.swap.yyh;

import java.util.ArrayList;
import java.util.List;

// SeaFloor with the two native callbacks, which belong to the game's native library, recorded instead.
public class TestSeaFloor extends SeaFloor {

	public final List<String> callbacks = new ArrayList<String>();

	@Override
	public void getLocationCallback(int state, double longitude, double latitude) {
		callbacks.add(state + " " + longitude + " " + latitude);
	}

	@Override
	public void paidCallback(int state, String orderId, String payCode, String msg, String info) {
		// Values are joined as given, so a null shows as "null" and an empty one leaves a double
		// space.
		callbacks.add(state + " " + orderId + " " + payCode + " " + msg + " " + info);
	}
}
