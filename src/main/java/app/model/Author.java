/*
 * Author is a Realm record copied field by field from a Notice: its seconds become the rank
 * primary key, its name stays name and its picture URL goes to email.
 */
package app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import app.farm.model.Notice;

public class Author extends RealmObject {
    @PrimaryKey
    private int rank;
    private String name;
    private String email;

    public Author() {
    }

    /**
     * Rank is the primary key, so Notices with equal seconds map to the same Realm row.
     */
    public Author(Notice src) {
        setRank(src.getSeconds());
        setName(src.getName());
        setEmail(src.getPictureUrl());
    }

    public String getName() { return name; }

    public String getEmail() { return email; }

    public int getRank() { return rank; }

    public void setName(String name) { this.name = name; }
    public void setEmail(String email) { this.email = email; }
    public void setRank(int rank) { this.rank = rank; }
}
