/*
 * Stand-in for the store's in-app billing service. No payment can be made on this machine, so
 * every purchase answers unpaid (item unavailable), unless a test has switched it to paid.
 */
package host;

import android.app.Activity;

import com.symedor.gesturemusicplayer.inapp.IabResult;

public final class StandInBilling {

    /** Set by test code only: purchases then answer paid. */
    public static boolean paidForTests = false;

    public interface OnPurchaseFinished {
        void onPurchaseFinished(IabResult result);
    }

    private StandInBilling() {
    }

    public static void purchase(Activity activity, String sku, OnPurchaseFinished listener) {
        // Billing's response codes: 0 is OK, 4 is item unavailable.
        listener.onPurchaseFinished(paidForTests ? new IabResult(0, "Purchased: " + sku)
                : new IabResult(4, "Purchase not completed: " + sku + " is not available, nothing was charged"));
    }
}
