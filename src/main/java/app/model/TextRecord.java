/*
 * Keeps a sponsor's name and three link strings as a Realm object keyed by the name. It is built
 * either by copying from a Sponsor or empty.
 */
package app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import app.farm.model.Sponsor;

public class TextRecord extends RealmObject {

    //region Data

    @PrimaryKey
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

    public String getBody() {
        return this.body;
    }

    public String getFooter() {
        return this.footer;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSummary() {
        return this.summary;
    }

    //endregion

    //region Fundamental

    public TextRecord(Sponsor source) {
        // title holds the sponsor name and becomes the primary key, so sponsors that share a name
        // map to one row. summary takes the splash URL, body the banner URL and footer the prizes
        // URL.
        setTitle(source.getName());
        setSummary(source.getSplashUrl());
        setBody(source.getBannerUrl());
        setFooter(source.getPrizesUrl());
    }

    public TextRecord() {

    }

    //endregion
}
