/*
 * Stores a product as a Realm object keyed by code, with three more text fields, eleven int fields
 * and two long times. One constructor copies every field from a Product, and the empty one leaves
 * all fields at Java defaults (null strings and zeros). The getters and setters only read and
 * write fields and do no checks, so the caller must keep any range or consistency rule.
 */
package app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import app.farm.model.Product;

public class DetailedRecord extends RealmObject {

    //region Data

    @PrimaryKey
    private String code;
    private String name;
    private String description;
    private String tag;
    private int count;
    private int total;
    private int index;
    private int score;
    private int extra;
    private int lower;
    private int upper;
    private int mode;
    private int weight;
    private int size;
    private int flags;
    /**
     * startTime is filled from the product's getExpiresAt() and endTime from its getReadyAt().
     */
    private long startTime;
    private long endTime;


    //endregion

    //region Properties

    public void setName(String value) {
        this.name = value;
    }

    public void setTag(String value) {
        this.tag = value;
    }

    public void setEndTime(long value) {
        this.endTime = value;
    }

    public void setLower(int value) {
        this.lower = value;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    public void setFlags(int value) {
        this.flags = value;
    }

    public void setStartTime(long value) {
        this.startTime = value;
    }

    public void setScore(int value) {
        this.score = value;
    }

    public void setTotal(int value) {
        this.total = value;
    }

    public void setCode(String value) {
        this.code = value;
    }

    public void setCount(int value) {
        this.count = value;
    }

    public void setMode(int value) {
        this.mode = value;
    }

    public void setSize(int value) {
        this.size = value;
    }

    public void setUpper(int value) {
        this.upper = value;
    }

    public void setWeight(int value) {
        this.weight = value;
    }

    public void setExtra(int value) {
        this.extra = value;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public int getTotal() {
        return this.total;
    }

    public int getLower() {
        return this.lower;
    }

    public int getSize() {
        return this.size;
    }

    public int getMode() {
        return this.mode;
    }

    public String getDescription() {
        return this.description;
    }

    public String getCode() {
        return this.code;
    }

    public int getWeight() {
        return this.weight;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public int getFlags() {
        return this.flags;
    }

    public String getName() {
        return this.name;
    }

    public int getExtra() {
        return this.extra;
    }

    public int getIndex() {
        return this.index;
    }

    public int getUpper() {
        return this.upper;
    }

    public int getCount() {
        return this.count;
    }

    public String getTag() {
        return this.tag;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public int getScore() {
        return this.score;
    }

    //endregion

    //region Fundamental

    public DetailedRecord(Product source) {
        // code becomes the primary key, so two Products with the same getKey() map to one row.
        // name comes from getFallbackName(), description from getLabel() and tag from
        // getDescription().
        setCode(source.getKey());
        setName(source.getFallbackName());
        // The int fields take source values under other names: index from getQuantity(), count
        // from getPrice(), weight from getLevel(), flags from getSortOrder(), mode from getCost(),
        // size from getBonus(), score from getRank(), total from getCount(), lower from getTier(),
        // upper from getUnlockLevel() and extra from getIconRes().
        setIndex(source.getQuantity());
        setCount(source.getPrice());
        setWeight(source.getLevel());
        setFlags(source.getSortOrder());
        setDescription(source.getLabel());
        setMode(source.getCost());
        setSize(source.getBonus());
        setScore(source.getRank());
        setStartTime(source.getExpiresAt());
        setEndTime(source.getReadyAt());
        setTag(source.getDescription());
        setTotal(source.getCount());
        setLower(source.getTier());
        setUpper(source.getUnlockLevel());
        setExtra(source.getIconRes());
    }

    /**
     * Realm needs a public no-argument constructor to build instances when it reads rows, so this
     * one stays even though it sets nothing.
     */
    public DetailedRecord() {

    }

    //endregion
}
