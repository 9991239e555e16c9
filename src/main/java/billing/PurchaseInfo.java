/*
 * Holds the SKU, order id, payload, token, signature and signed JSON of one purchase, filled by
 * handlePurchase; consume reads only orderId.
 */
package billing;

public class PurchaseInfo {
	public String sku;
	public String orderId;
	public String payload;
	public String token;
	public String signature;
	public String signedData;
	
	public PurchaseInfo(String theSku){
		sku = theSku;
	}
	
}
