/*
 * Callbacks for pay SDK setup, for payment outcomes carried in a string map (Payer fills PayType
 * and Reason), and for the channel switch reply.
 */
package wb.module.iap;

import com.google.daemonservice.MMPayUtils;

import java.util.HashMap;

public interface PayResultListener {

	void onInitSdk(int result);

	void onSuccess(HashMap<String, String> results);

	void onFailed(HashMap<String, String> results);

	void onCancel(HashMap<String, String> results);

	void onChlSendFinish(MMPayUtils.SwitchParam param);
}
