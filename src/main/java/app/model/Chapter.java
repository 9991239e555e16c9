package app.model;

import io.realm.RealmObject;
import io.realm.k0_2;

import app.farm.model.Achievement;

public class Chapter extends RealmObject implements k0_2 {
    private int index;
    private String title;
    private String body;

    /**
     * No-argument constructor, which Realm needs so it can create instances when it reads stored
     * objects.
     */
    public Chapter() {
    }

    /**
     * Copies level, title and description into index, title and body. A null src throws before any
     * field is set.
     */
    public Chapter(Achievement src) {
        setIndex(src.getLevel());
        setTitle(src.getTitle());
        setBody(src.getDescription());
    }

    @Override
    public int a() { return index; }
    public int getIndex() { return a(); }

    @Override
    public String b() { return title; }
    public String getTitle() { return b(); }

    @Override
    public String l0() { return body; }
    public String getBody() { return l0(); }

    public void setIndex(int index) { this.index = index; }
    public void setTitle(String title) { this.title = title; }
    public void setBody(String body) { this.body = body; }
}
