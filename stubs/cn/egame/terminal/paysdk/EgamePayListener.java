// Stand-in for China Telecom's billing SDK: the listener that EgamePay answers through.
package cn.egame.terminal.paysdk;

import java.util.Map;

@SuppressWarnings("rawtypes")
public interface EgamePayListener {
	void paySuccess(Map params);

	void payFailed(Map params, int errorCode);

	void payCancel(Map params);
}
