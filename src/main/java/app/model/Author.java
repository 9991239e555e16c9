package app.model;

import io.realm.RealmObject;
import io.realm.o0_2;

import app.farm.model.Notice;

public class Author extends RealmObject implements o0_2 {
    private int rank;
    private String name;
    private String email;

    public Author() {
    }

    /**
     * A notice's seconds become rank, its label becomes name and its detail becomes email. A null
     * src throws before anything is set.
     */
    public Author(Notice src) {
        setRank(src.getSeconds());
        setName(src.getLabel());
        setEmail(src.getDetail());
    }

    @Override
    public String b() { return name; }
    public String getName() { return b(); }

    @Override
    public String i() { return email; }
    public String getEmail() { return i(); }

    @Override
    public int g() { return rank; }
    public int getRank() { return g(); }

    public void setName(String name) { this.name = name; }
    public void setEmail(String email) { this.email = email; }
    public void setRank(int rank) { this.rank = rank; }
}
