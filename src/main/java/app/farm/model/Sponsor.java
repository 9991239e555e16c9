package app.farm.model;

import app.model.TextRecord;

/**
 * The current sponsorship: sponsor name, splash image, banner image and the sponsor's prizes page.
 */
public class Sponsor {
    private String title;
    private String summary;
    private String body;
    private String footer;

    public Sponsor(String name, String splash, String banner, String url) {
        this.title = name;
        this.summary = splash;
        this.body = banner;
        this.footer = url;
    }

    public Sponsor(TextRecord src) {
        this(src.getTitle(), src.getSummary(), src.getBody(), src.getFooter());
    }

    /** The sponsor's name. */
    public String getTitle() {
        return title;
    }

    /** The splash image. */
    public String getSummary() {
        return summary;
    }

    /** The banner image. */
    public String getBody() {
        return body;
    }

    /** The prizes page address. */
    public String getFooter() {
        return footer;
    }

    /** The image shown for the sponsor. */
    public String getImageUrl() {
        return summary;
    }

    /** The address of the sponsor's prizes page. */
    public String getSponsorId() {
        return footer;
    }
}
