// Stands in for the payment providers' SDKs (a billing service, not rebuilt here). It takes no payment:
// every answer is unpaid. Only a test's own call to setPaidForTest makes it answer paid.
package billing;

import android.app.Activity;

public final class PaymentProvider {

    public static final class Result {
        public boolean paid;
        public String data;
        public String sign;
        public String signType;
        public String paymentId;
        public String environment;
    }

    private static boolean paidForTest;

    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * Pays with the named provider; a paid answer carries the provider's request back as its data.
     */
    public static Result pay(Activity activity, String provider, String request) {
        Result result = new Result();
        result.paid = paidForTest;
        if (result.paid) {
            result.data = request;
            result.environment = "sandbox";
        }
        return result;
    }
}
