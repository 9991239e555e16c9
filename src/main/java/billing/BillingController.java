/*
 * Wraps the Play Billing client for one activity. The constructor connects, and a successful
 * connection queries details for every product key in the local database, saves their prices,
 * reports that products are ready and then queries owned purchases. Purchases from
 * onPurchasesUpdated or the inventory query go through handlePurchase, which stores them in
 * purchaseMap by order id, checks their signature and reports them to the BillingListener. The
 * caller later passes the PurchaseInfo to consume, which finds the stored Purchase, consumes it
 * and logs revenue from the saved price. Every listener callback is posted through the given
 * Handler, and dispose ends the connection and drops the activity.
 */
package billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import app.api.LogMessageRequest;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;

import app.farm.model.Product;
import app.farm.model.ProductPrice;

import app.analytics.AnalyticsEvents;
import app.analytics.AnalyticsStub;
import app.analytics.CrashReporter;
import app.dispatch.RestClient;

import za.co.callevik.cytetec.R;

public class BillingController implements PurchasesUpdatedListener{

	private final static String TAG = "o";
	private final Handler handler;
	private BillingClient billingClient;
	/**
	 * Null until the first successful product query, and replaced whole on each successful query,
	 * so launchPurchaseFlow treats null as not ready and a SKU missing from the latest response as
	 * not found.
	 */
	private HashMap<String, SkuDetails> skuDetailsMap;
	/**
	 * Keyed by order id, so a purchase delivered twice (for example by onPurchasesUpdated and then
	 * by an inventory query) overwrites its earlier entry.
	 */
	private final Map<String,Purchase> purchaseMap;
	/**
	 * Used for string resources, the billing client context and launching the flow; dispose sets
	 * it to null, which is why some error paths check it before posting.
	 */
	private Activity activity;
	private final BillingListener listener;

	private final SkuDetailsResponseListener productsListener = new SkuDetailsResponseListener(){

		private void notifyReady(){
			listener.onProductsReady();
		}

		private void notifyProductsFailed(){
			listener.onError(activity.getString(R.string.billing_products_error));
		}

		@Override
		public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList){
			Log.d(TAG, "Query products finished.");
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
				Log.d(TAG, "Query products was successful.");
				// wipe stored product prices each time we do a query
				Database.StorePriceStore.removeAll();
				// Rebuilding the map rather than adding to it drops SKUs that the latest response
				// no longer returns.
				skuDetailsMap = new HashMap<>();
				// A null list still counts as success: the map stays empty, the listener is still
				// told products are ready, and every later buy reports the product as not found.
				if (skuDetailsList != null) {
					for (SkuDetails skuDetails : skuDetailsList) {
						skuDetailsMap.put(skuDetails.getSku(), skuDetails);
						ProductPrice prodPrice = new ProductPrice(skuDetails.getSku(), skuDetails.getPrice(), skuDetails.getPriceAmountMicros(), skuDetails.getPriceCurrencyCode());
						Database.StorePriceStore.save(prodPrice);

						Log.d(TAG, "Product Details: " + skuDetails.toString());
					}

				}
				// Ready is posted before the inventory query, so the UI can show products while
				// owned purchases are still being fetched.
				handler.post(this::notifyReady);

				// Chaining the inventory query here means unconsumed purchases are delivered again
				// after every successful product query.
				queryInventory();
			} else {
				Log.e(TAG, "Failed query products: code=" + billingResult.getResponseCode() + " : " + billingResult.getDebugMessage());
				// The failure is posted only while the activity is alive, because
				// notifyProductsFailed reads its message from the activity's resources.
				if( ! (activity == null || activity.isFinishing())) {
					handler.post(this::notifyProductsFailed);
				}
			}
		}
	};

	private final PurchasesResponseListener purchasesListener = new PurchasesResponseListener(){

		private void notifyTimeout(){
			listener.onError(activity.getString(R.string.billing_timeout_error));
		}

		private void notifyInventoryFailed(){
			listener.onError(activity.getString(R.string.billing_inventory_error));
		}

		@Override
		public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
			Log.d(TAG, "Query purchases finished.");

			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
				Log.d(TAG, "Query purchases was successful.");
				// Unlike onPurchasesUpdated, this loop does not check the list for null.
				for(Purchase purchase: list){
					Log.d(TAG, "We have bought an item which have not been processed yet: " + purchase.getSkus().toString());
					handlePurchase(purchase);
				}

			} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
				Log.e(TAG, "Failed query purchases: disconnected");
				handler.post(this::notifyTimeout);

			} else {
				Log.e(TAG, "Failed to query purchases: code=" + billingResult.getResponseCode() + " : " + billingResult.getDebugMessage());
				handler.post(this::notifyInventoryFailed);

			}
		}
	};



	/**
	 * Connecting starts at once; results reach the listener later, posted through the handler.
	 */
	public BillingController (Activity activity, Handler handler, BillingListener billingListener){
		this.activity = activity;
		this.handler = handler;
		listener = billingListener;

		purchaseMap = new HashMap<>();
		initBilling();
	}

	private void queryProducts(){
		Log.d(TAG, "Querying products...");
		//collect the product keys from our db
		List<String> skuList = getProductIds();

		// When the client is not ready, the error is reported straight away instead of waiting for
		// a connection.
		if (billingClient.isReady()) {
			SkuDetailsParams params =
					SkuDetailsParams.newBuilder()
							.setType(BillingClient.SkuType.INAPP)
							.setSkusList(skuList)
							.build();

			//query all products in a single request
			billingClient.querySkuDetailsAsync(params, productsListener);

		} else {
			handler.post(this::notifyProductsError);
		}
	}

	private void queryInventory() {
		Log.d(TAG, "Querying inventory...");
		if (billingClient.isReady()) {

			// Only in-app items are queried, matching the product query type.
			billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, purchasesListener);

		} else {
			handler.post(this::notifyInventoryError);
		}
	}


	private void initBilling(){
		Log.d(TAG, "Init Google Billing controller");

		// Logs only if getPublicKey has already run in this process and set the provider's static
		// field.
		LicenseKeyProvider.debugLogKey();
		//first step need to get a connection to google play
		billingClient = BillingClient.newBuilder(activity)
				.setListener(this)
				.enablePendingPurchases()
				.build();

		// On success this starts the chain: queryProducts, then queryInventory from the product
		// callback.
		billingClient.startConnection(new BillingClientStateListener(){

			private void notifyError(String reason){
				listener.onError(reason);
			}

			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
					Log.d(TAG, "Successfully connected to Google Play billing.");
					queryProducts();
				} else {
					Log.e(TAG, "Unable to initialize billing: code=" + billingResult.getResponseCode() + " : " + billingResult.getDebugMessage());

					String message;
					// BILLING_UNAVAILABLE and SERVICE_TIMEOUT both map to the version message;
					// every other code uses the generic one.
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
						message = activity.getString(R.string.billing_network_error); //BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE = 2
					} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
						message = activity.getString(R.string.billing_version_error); //BillingClient.BillingResponseCode.BILLING_UNAVAILABLE = 3
					} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_TIMEOUT) {
						message = activity.getString(R.string.billing_version_error); //BillingClient.BillingResponseCode.SERVICE_TIMEOUT = -3
					} else {
						message = activity.getString(R.string.billing_generic_error);
					}
					handler.post(()->notifyError(message));
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				Log.d(TAG, "Billing Service disconnected");
			}
		});


	}

	/**
	 * Always returns false, since purchase results arrive through onPurchasesUpdated rather than
	 * activity results.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data){
		return false;
	}

	/**
	 * Call last: other methods use billingClient and activity without null checks.
	 */
	public void dispose() {

		if (billingClient != null) {
			billingClient.endConnection();
			billingClient = null;
		}

		activity = null;
	}



	/**
	 * When the client is not ready, consumption is skipped without notice and the purchase stays
	 * in purchaseMap.
	 */
	private void consumePurchase(Purchase purchase) {

		Log.d(TAG, "Starting consumption: " + purchase.getSkus().toString());
		if (billingClient.isReady()){
			ConsumeParams consumeParams =
					ConsumeParams.newBuilder()
							.setPurchaseToken(purchase.getPurchaseToken())
							.build();
			// The lambda captures the Purchase so the callback can log its SKUs and look up its
			// price.
			ConsumeResponseListener listener = (billingResult, outToken) -> {
				onConsumeFinished(purchase, billingResult, outToken);
			};

			billingClient.consumeAsync(consumeParams, listener);
		}

	}

	private void onConsumeFinished(Purchase purchase, BillingResult result, String outToken ) {
		if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			Log.i(TAG, "Successfully consumed sku=" + purchase.getSkus());

			RestClient.getInstance().send(new LogMessageRequest( "Successful Consumed: sku=" + purchase.getSkus().toString()));

			// Only the first SKU of the purchase is used for price tracking.
			trackPurchasePrice((String) purchase.getSkus().get(0));

		} else {
			Log.e(TAG, "Failed to consume item: code=" + result.getResponseCode() + " : " + result.getDebugMessage());

			CrashReporter.recordNonFatal("Consume failed: code=" + result.getResponseCode(), result.getDebugMessage());

			// The server log and error message are skipped once the activity is finishing or
			// disposed.
			if( ! (activity == null || activity.isFinishing())) {
				String message = "Error to Consume: sku=" + purchase.getSkus().toString() + " result:"+result.toString();
				RestClient.getInstance().send(new LogMessageRequest(message));
				handler.post(this::notifyConsumeError);
			}

		}
	}


	/**
	 * Relies on the ProductPrice saved during the product query; if that price or the product
	 * record is missing, only an error is logged.
	 */
	private void trackPurchasePrice(String sku) {
		ProductPrice price = Database.StorePriceStore.getByProductId(sku);
		Product product = Database.ProductStore.getProduct(sku);

		if (price != null && product != null) {
			AnalyticsEvents.logPurchase(activity, product, price);

			// Micros to units, for example 19_990_000 micros gives 19.99.
			double unitPrice = price.getPriceAmountMicros() / 1_000_000.0;
			// Currency.getInstance throws IllegalArgumentException if the stored code is not a
			// valid ISO 4217 code.
			Currency currency = Currency.getInstance(price.getPriceCurrencyCode());
			AnalyticsStub.logRevenue(activity, "", (float) unitPrice, currency, product.getKey(), product.getDisplayName(activity));
			AnalyticsStub.setUserId(activity, product.getKey());
		} else {
			Log.e(TAG, "Unable to find price info for " + sku);
		}
	}


	private void launchPurchaseFlow(final String sku){

		//identify server and user in the payload
		String payload = "s=" + AppPrefs.Server.getServerId(activity) + ";u=" + AppPrefs.UserId.getUserId(activity) + ";a=1";
		Log.d(TAG, "Purchasing Item: "+ sku);
		//find the product
		if (skuDetailsMap == null) {
			handler.post(this::notifyProductNotReady);
			return;
		}
		SkuDetails skuDetails = skuDetailsMap.get(sku);


		if (skuDetails == null){
			handler.post(this::notifyProductNotFound);
			RestClient.getInstance().send(new LogMessageRequest( "Google Purchase Unable to find product: sku="+sku));

		}else{
			RestClient.getInstance().send(new LogMessageRequest( "Google Purchase Buy Item: sku="+sku));

			//initiate the purchase on Google Play
			BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).setObfuscatedAccountId(payload).build();
			BillingResult billingResult = billingClient.launchBillingFlow(activity, params);

			// A non-OK code here means the flow never started; the outcome of a started flow
			// arrives later in onPurchasesUpdated.
			if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
				CrashReporter.recordNonFatal("Buy Item failed. code=" + billingResult.getResponseCode(), billingResult.getDebugMessage());

				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
					// nothing to report when the user cancelled

				} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
					// Querying the inventory delivers the owned, unconsumed purchase again through
					// handlePurchase.
					queryInventory();

				} else {
					Log.e(TAG, "Failed to buy product: code=" + billingResult.getResponseCode() + " : " + billingResult.getDebugMessage());
					handler.post(this::notifyBuyFailed);
					// Other failures open a new connection on the same client; only a failed
					// reconnect is reported.
					reconnectBilling();
				}
			}

		}

	}

	/**
	 * Uses only the first SKU, and stores the purchase before checking its state, so pending
	 * purchases are in the map as well.
	 */
	private void handlePurchase(Purchase purchase){

		PurchaseInfo purchaseInfo = new PurchaseInfo((String)purchase.getSkus().get(0));

		purchaseInfo.orderId = purchase.getOrderId();
		purchaseInfo.payload = purchase.getDeveloperPayload();
		purchaseInfo.token = purchase.getPurchaseToken();
		purchaseInfo.signature = purchase.getSignature();
		purchaseInfo.signedData = purchase.getOriginalJson();

		// Stored before the signature check so that consume can find it once the listener accepts
		// the PurchaseInfo.
		purchaseMap.put(purchaseInfo.orderId, purchase);

		if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
			// Only when GameSettings.verifyPurchase accepts the original JSON and signature under
			// the key from LicenseKeyProvider is the listener told of the purchase.
			if (GameSettings.verifyPurchase (
					LicenseKeyProvider.getPublicKey(),
					purchase.getOriginalJson(),
                    purchase.getSignature())) {

				handler.post(()->notifyPurchased(purchaseInfo));

			} else {

				Log.d(TAG, "Purchase Signature mismatch.");
				CrashReporter.recordNonFatal("Purchase verification failed: ", purchase.toString());
				handler.post(()->notifyAuthError());

			}
		} else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {

			Log.d(TAG, "Received pending purchase of sku=" + purchase.getSkus());
			// not purchased: alert the user that it is pending
			handler.post(()->notifyPurchasePending());

		} else {
			Log.d(TAG, "Purchase state unknown: " + purchase.getPurchaseState());
			CrashReporter.recordNonFatal("Unknown purchase state: "+ purchase.getPurchaseState(), purchase.toString());
		}

	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
		int responseCode = billingResult.getResponseCode();

		if (responseCode == BillingClient.BillingResponseCode.OK) {
			Log.d(TAG, "Purchase successful.");
			
			// On OK the list can still be null, in which case nothing is processed and nothing is
			// reported.
			if(list !=null){
				for(Purchase purchase: list){

					RestClient.getInstance().send(new LogMessageRequest( "Google onPurchasesUpdated: sku="+purchase.getSkus().toString()+", orderId="+purchase.getOrderId()));

					Log.d(TAG, "We have bought an item which have not been processed yet: " + purchase.getSkus().toString());
					handlePurchase(purchase);
				}
			}
			
		}else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
			handler.post(()->notifyUserCancelled());
		} else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
			// we already own the item
			Log.e(TAG, "Failed to buy product - already owned");
			queryInventory();

		} else {
			Log.e(TAG, "Failed to buy product: code=" + responseCode + " : " + billingResult.getDebugMessage());
			RestClient.getInstance().send(new LogMessageRequest("Google Purchase Finished with failure: "+billingResult.getDebugMessage()));
			// Text in the debug message separates a cancel, reported with a null message, from a
			// real failure.
			if( billingResult.getDebugMessage().contains("User cancelled")){
				handler.post(()->notifyPurchaseCancelled());

			}else{
				handler.post(()->notifyBuyError());
			}
		}
	}


	public void buyProduct(String productKey) {
		Log.d(TAG, "Buying Google product " + productKey);
		
		launchPurchaseFlow(productKey);
	}
	
	

	/**
	 * Expects a PurchaseInfo from onPurchased, because the lookup uses its orderId as the key.
	 */
	public void consume(PurchaseInfo purchaseInfo){
		Purchase purchase = purchaseMap.get(purchaseInfo.orderId);
		if(purchase!=null) {
			consumePurchase(purchase);
		}else{
			Log.e(TAG,"Unable to find purchase in map for consumption");
		}
	}
	
	private void notifyConsumeError(){
		listener.onError(activity.getString(R.string.billing_consume_error));
	}
	
	private void notifyInventoryError(){
		listener.onError(activity.getString(R.string.billing_inventory_error));

	}
	private void notifyProductsError(){
		listener.onError(activity.getString(R.string.billing_products_error));
	}

	/**
	 * Cancellations and pending purchases pass null instead of text, which sets them apart from
	 * failures that carry a message.
	 */
	private void notifyUserCancelled(){
		listener.onError(null);
	}

	private void notifyPurchaseCancelled(){
		listener.onError(null);
	}

	private void notifyBuyError(){
		listener.onError(activity.getString(R.string.billing_buy_error));
	}

	private void notifyProductNotReady(){
		listener.onError(activity.getString(R.string.billing_buy_error));
	}

	private void notifyProductNotFound(){
		listener.onError(activity.getString(R.string.billing_buy_error));
	}

	private void notifyBuyFailed(){
		listener.onError(activity.getString(R.string.billing_buy_error));
	}

	private void notifyPurchasePending(){
		listener.onError(null);
	}

	private void notifyPurchased(PurchaseInfo info){
		listener.onPurchased(info);
	}

	private void notifyAuthError(){
		listener.onError(activity.getString(R.string.billing_auth_error));
	}



	/**
	 * Collects the key of every product in the local database; an empty database gives an empty
	 * list, which is still sent as the SKU list.
	 */
	private List<String> getProductIds(){
		List<String> result = new ArrayList<>();
		for(Product product : Database.ProductStore.getProducts()){
			result.add(product.getKey());
		}
		return result;
	}

	/**
	 * A successful reconnect runs no queries; it only makes the client ready for the next call.
	 */
	private void reconnectBilling(){
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult setupBillingResult) {
				if (setupBillingResult.getResponseCode() !=  BillingClient.BillingResponseCode.OK) {
					handler.post(this::notifyReconnectError);
				}
			}
			private void notifyReconnectError(){
				listener.onError(activity.getString(R.string.billing_reconnect_error));
			}
			@Override
			public void onBillingServiceDisconnected() {
				Log.d(TAG, "Billing Service disconnected");
			}
		});
	}
}
