// Stands in for the Instamojo payment library (not served): billing, never charges anything.
package instamojo.library;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * start() takes no payment: it answers the listener at once with onFailure(CODE_NOT_PAID, reason).
 * Only a test may make it succeed, by setting testSuccessResponse (null by default; nothing in the
 * app sets it): start() then calls onSuccess(testSuccessResponse). The app splits that response on
 * ':' and reads the text after the first '=' of parts 1, 2 and 3 as payment id, order (request) id
 * and status, e.g. "result=success:paymentId=MOJO123:orderId=ORD456:status=Credit".
 */
public class InstamojoPay extends BroadcastReceiver {
    public static final int CODE_NOT_PAID = 4;
    public static final int CODE_INVALID_REQUEST = 1;

    /** Test hook: when non-null, start() reports this response as a successful payment. */
    public static String testSuccessResponse;

    public void start(Activity activity, JSONObject payment, InstapayListener listener) {
        if (listener == null) return;
        if (activity == null || payment == null) {
            listener.onFailure(CODE_INVALID_REQUEST, "Invalid payment request");
        } else if (testSuccessResponse != null) {
            listener.onSuccess(testSuccessResponse);
        } else {
            listener.onFailure(CODE_NOT_PAID, "Payment not completed: no payment gateway is available");
        }
    }

    /** Results are given to the listener directly; broadcasts carry nothing to act on. */
    @Override
    public void onReceive(Context context, Intent intent) {}
}
