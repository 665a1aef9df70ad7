/*
 * Stand-in for the store's in-app billing service. No payment can be made on this machine, so
 * every purchase answers unpaid (item unavailable). The paid state, REMOVE_ADS_KEY, is set by
 * test code only.
 */
package host;

import android.app.Activity;

import com.symedor.gesturemusicplayer.inapp.IabResult;

public final class StandInBilling {

    /** Billing's response code for an item that cannot be bought. */
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;

    public interface OnPurchaseFinished {
        void onPurchaseFinished(IabResult result);
    }

    private StandInBilling() {
    }

    public static void purchase(Activity activity, String sku, OnPurchaseFinished listener) {
        listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE,
                "Purchase not completed: " + sku + " is not available, nothing was charged"));
    }
}
