/*
 * Chapter copies an Achievement into a Realm record: the id becomes the index key, the name the
 * title and the picture URL the body.
 */
package app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import app.farm.model.Achievement;

public class Chapter extends RealmObject {
    @PrimaryKey
    private int index;
    private String title;
    private String body;

    /**
     * Realm needs this no-argument constructor to create instances when reading rows.
     */
    public Chapter() {
    }

    public Chapter(Achievement src) {
        setIndex(src.getId());
        setTitle(src.getName());
        setBody(src.getPictureUrl());
    }

    public int getIndex() { return index; }

    public String getTitle() { return title; }

    public String getBody() { return body; }

    public void setIndex(int index) { this.index = index; }
    public void setTitle(String title) { this.title = title; }
    public void setBody(String body) { this.body = body; }
}
