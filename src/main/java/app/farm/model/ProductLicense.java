package app.farm.model;

import app.model.Reading2;
import app.realm.migrations.Database;

/**
 * A bought shop product that lasts for a time (protection, manager, ...): the product id and when
 * it runs out (epoch seconds).
 */
public class ProductLicense {
    private int productId;
    private long expiryTime;

    /**
     * expireIn (seconds from now) is preferred over the server's absolute expireAt, so a device
     * clock that is off does not shift the expiry.
     */
    public ProductLicense(int productId, long expireAt, long expireIn) {
        this.productId = productId;
        this.expiryTime = expireIn > 0 ? System.currentTimeMillis() / 1000L + expireIn : expireAt;
    }

    public ProductLicense(Reading2 src) {
        this.productId = src.getRank();
        this.expiryTime = src.getTimestamp();
    }

    public int getProductId() {
        return productId;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    public boolean isExpired() {
        return expiryTime <= System.currentTimeMillis() / 1000L;
    }

    /** Whether the player holds the product and it has not run out. */
    public static boolean hasActiveLicense(int productId) {
        ProductLicense license = Database.PurchaseStore.get(productId);
        return license != null && !license.isExpired();
    }
}
