package app.model;

import io.realm.RealmObject;
import io.realm.c2_2;

import app.farm.model.Product;

public class DetailedRecord extends RealmObject implements c2_2 {

    //region Data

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

    /**
     * Every getter returns its value through an overridable accessor, for example getTotal via F0
     * and getCode via f. An override there changes the getter result while the setters still write
     * the fields.
     */
    public int getTotal() {
        return this.F0();
    }

    public int getLower() {
        return this.m0();
    }

    public int getSize() {
        return this.u();
    }

    public int getMode() {
        return this.c0();
    }

    public String getDescription() {
        return this.f0();
    }

    public String getCode() {
        return this.f();
    }

    public int getWeight() {
        return this.Y();
    }

    public long getEndTime() {
        return this.N0();
    }

    public int getFlags() {
        return this.O0();
    }

    public String getName() {
        return this.b();
    }

    public int getExtra() {
        return this.h0();
    }

    public int getIndex() {
        return this.c();
    }

    public int getUpper() {
        return this.w();
    }

    public int getCount() {
        return this.Z();
    }

    public String getTag() {
        return this.O();
    }

    public long getStartTime() {
        return this.k0();
    }

    public int getScore() {
        return this.D();
    }

    //endregion

    //region Fundamental

    public DetailedRecord(Product source) {
        // Stored names differ from source names, so read values through this map: code from key,
        // name from fallback name, index from quantity, count from price, weight from level, flags
        // from sort order, description from label, mode from cost, size from bonus, score from
        // rank, startTime from expiresAt, endTime from readyAt, tag from description, total from
        // count, lower from tier, upper from unlock level, extra from icon resource.
        setCode(source.getKey());
        setName(source.getFallbackName());
        setIndex(source.getQuantity());
        setCount(source.getPrice());
        setWeight(source.getLevel());
        setFlags(source.getSortOrder());
        setDescription(source.getLabel());
        setMode(source.getCost());
        setSize(source.getBonus());
        setScore(source.getRank());
        // startTime and endTime are copied independently. Nothing here orders them.
        setStartTime(source.getExpiresAt());
        setEndTime(source.getReadyAt());
        setTag(source.getDescription());
        setTotal(source.getCount());
        // lower and upper are separate copies. No check keeps lower at or below upper.
        setLower(source.getTier());
        setUpper(source.getUnlockLevel());
        setExtra(source.getIconRes());
    }

    /**
     * Public no-argument constructor kept for Realm.
     */
    public DetailedRecord() {

    }

    //endregion

    @Override
    public String O() {
        return this.tag;
    }

    @Override
    public int u() {
        return this.size;
    }

    @Override
    public int F0() {
        return this.total;
    }

    @Override
    public int m0() {
        return this.lower;
    }

    @Override
    public int w() {
        return this.upper;
    }

    @Override
    public int h0() {
        return this.extra;
    }

    @Override
    public long k0() {
        return this.startTime;
    }

    @Override
    public int c() {
        return this.index;
    }

    @Override
    public int Y() {
        return this.weight;
    }

    @Override
    public int O0() {
        return this.flags;
    }

    @Override
    public String f0() {
        return this.description;
    }

    @Override
    public int c0() {
        return this.mode;
    }

    @Override
    public int D() {
        return this.score;
    }

    @Override
    public long N0() {
        return this.endTime;
    }

    @Override
    public String f() {
        return this.code;
    }

    @Override
    public String b() {
        return this.name;
    }

    @Override
    public int Z() {
        return this.count;
    }
}
