package app.model;

import io.realm.RealmObject;
import io.realm.y1_2;

import app.farm.model.Sponsor;

public class TextRecord extends RealmObject implements y1_2 {

    //region Data

    private String title;
    private String summary;
    private String footer;
    private String body;

    //endregion

    //region Properties

    public void setFooter(String value) {
        this.footer = value;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public void setBody(String value) {
        this.body = value;
    }

    public void setSummary(String value) {
        this.summary = value;
    }

    /**
     * Getters go through r, V, b and V0 while setters write fields directly, so only reads pass
     * through those overridable accessors.
     */
    public String getBody() {
        return this.r();
    }

    public String getFooter() {
        return this.V();
    }

    public String getTitle() {
        return this.b();
    }

    public String getSummary() {
        return this.V0();
    }

    //endregion

    @Override
    public String b() {
        return this.title;
    }

    @Override
    public String V0() {
        return this.summary;
    }

    @Override
    public String r() {
        return this.body;
    }

    @Override
    public String V() {
        return this.footer;
    }

    //region Fundamental

    public TextRecord(Sponsor source) {
        // All four strings are copied as given, null or empty included; nothing is trimmed or
        // defaulted.
        setTitle(source.getTitle());
        setSummary(source.getSummary());
        setBody(source.getBody());
        setFooter(source.getFooter());
    }

    /**
     * Public no-argument constructor kept for Realm.
     */
    public TextRecord() {

    }

    //endregion
}
