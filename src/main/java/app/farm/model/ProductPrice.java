package app.farm.model;

import app.model.KeyedRecord;

/**
 * The store price of a product: its store id, the price as the store formats it, the price in
 * micro-units and the currency code.
 */
public class ProductPrice {
    private String key;
    private String value;
    private long version;
    private String note;

    public ProductPrice(String key, String displayPrice, long priceMicros, String currencyCode) {
        this.key = key;
        this.value = displayPrice;
        this.version = priceMicros;
        this.note = currencyCode;
    }

    public ProductPrice(KeyedRecord src) {
        this(src.getKey(), src.getValue(), src.getVersion(), src.getNote());
    }

    /** The store product id. */
    public String getKey() {
        return key;
    }

    /** The formatted price. */
    public String getValue() {
        return value;
    }

    public String getDisplayPrice() {
        return value;
    }

    public String getDescription() {
        return value;
    }

    /** The price in micro-units. */
    public long getVersion() {
        return version;
    }

    public long getPriceMicros() {
        return version;
    }

    public long getPriceAmountMicros() {
        return version;
    }

    public long getMicros() {
        return version;
    }

    /** The currency code. */
    public String getNote() {
        return note;
    }

    public String getCurrencyCode() {
        return note;
    }

    public String getCurrency() {
        return note;
    }

    public String getPriceCurrencyCode() {
        return note;
    }
}
