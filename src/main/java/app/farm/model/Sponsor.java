package app.farm.model;

import app.model.TextRecord;

/**
 * The current sponsorship: sponsor name, splash image, banner image and the sponsor's prizes page.
 */
public class Sponsor {
    private String name;
    private String splashUrl;
    private String bannerUrl;
    private String prizesUrl;

    public Sponsor(String name, String splash, String banner, String url) {
        this.name = name;
        this.splashUrl = splash;
        this.bannerUrl = banner;
        this.prizesUrl = url;
    }

    public Sponsor(TextRecord src) {
        this(src.getTitle(), src.getSummary(), src.getBody(), src.getFooter());
    }

    /** The sponsor's name. */
    public String getName() {
        return name;
    }

    /** The splash image. */
    public String getSplashUrl() {
        return splashUrl;
    }

    /** The banner image. */
    public String getBannerUrl() {
        return bannerUrl;
    }

    /** The prizes page address. */
    public String getPrizesUrl() {
        return prizesUrl;
    }
}
