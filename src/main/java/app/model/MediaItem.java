package app.model;

import io.realm.RealmObject;
import io.realm.e2_2;

public class MediaItem extends RealmObject implements e2_2 {

    //region Data

    @Override
    public String a() {
        // Each override returns one field: a title, f path, N author, G genre, b cover, c rating,
        // j volume, X length.
        return this.title;
    }

    @Override
    public String f() {
        return this.path;
    }

    @Override
    public String N() {
        return this.author;
    }

    @Override
    public String G() {
        return this.genre;
    }

    @Override
    public String b() {
        return this.cover;
    }

    @Override
    public int c() {
        return this.rating;
    }

    @Override
    public float j() {
        return this.volume;
    }

    @Override
    public long X() {
        return this.length;
    }

    /**
     * No constructor is declared, so Java supplies the public no-argument one Realm needs. There
     * are no setters here.
     */
    private String path;
    private String title;
    private String cover;
    private String author;
    private String genre;
    private int rating;
    private float volume;
    private long length;


    //endregion
}
