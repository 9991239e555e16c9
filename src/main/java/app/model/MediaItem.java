/*
 * Declares a Realm-stored media entry of eight fields, with no primary key, explicit constructor
 * or accessors.
 */
package app.model;

import io.realm.RealmObject;

public class MediaItem extends RealmObject {

    //region Data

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
