/*
 * Callbacks that BillingController posts through its Handler: products ready, errors (null for
 * cancellations and pending purchases), and verified purchases that await consume.
 */
package billing;

public interface BillingListener {
	void onProductsReady();
	void onError(String message);
	void onPurchased(PurchaseInfo purchaseInfo);
}
