package app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import app.farm.model.Transaction2;

public class Document extends RealmObject {
    private int sequence;
    private String title;
    private String summary;
    @PrimaryKey
    private int depth;
    private int size;
    private long createdAt;
    private long modifiedAt;
    private String path;

    public Document() {
    }

    /**
     * Copies a chat summary. The last seen time goes to sequence, name to title, preview to summary,
     * the other player's id to depth and the unread count to size. The last message's time goes to
     * createdAt, badge to modifiedAt and picture to path, all stored as given.
     */
    public Document(Transaction2 src) {
        setSequence(src.getSubId());
        setTitle(src.getName());
        setSummary(src.getPreview());
        setDepth(src.getId());
        setSize(src.getAmount());
        setCreatedAt(src.getTimestamp());
        setModifiedAt(src.getBadge());
        setPath(src.getAvatarUrl());
    }

    public String getTitle() { return title; }

    public String getPath() { return path; }

    public int getDepth() { return depth; }

    public int getSequence() { return sequence; }

    public int getSize() { return size; }

    public long getCreatedAt() { return createdAt; }

    public String getSummary() { return summary; }

    public long getModifiedAt() { return modifiedAt; }

    public void setTitle(String type) { this.title = type; }

    public void setPath(String desc) { this.path = desc; }

    public void setSequence(int subId) { this.sequence = subId; }

    public void setSize(int amount) { this.size = amount; }

    public void setDepth(int id) { this.depth = id; }

    /**
     * createdAt stores the sale id unchanged, so ordering by createdAt orders by that id.
     */
    public void setCreatedAt(long saleId) { this.createdAt = saleId; }

    public void setSummary(String item) { this.summary = item; }

    public void setModifiedAt(long quantity) { this.modifiedAt = quantity; }
}
