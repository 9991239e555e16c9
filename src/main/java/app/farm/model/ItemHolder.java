package app.farm.model;

/**
 * The details of one market sale: the sale itself, the seller and the seller's
 * company (event), when he has one.
 */
public class ItemHolder {
    private Transaction sale;
    private LeaderboardEntry seller;
    private CompanyInfo company;

    /** The seller's company: id, name and logo. */
    public static class CompanyInfo {
        private int companyId;
        private String companyName;
        private String logoUrl;

        CompanyInfo(int companyId, String companyName, String logoUrl) {
            this.companyId = companyId;
            this.companyName = companyName;
            this.logoUrl = logoUrl;
        }

        public int getCompanyId() {
            return companyId;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getLogoUrl() {
            return logoUrl;
        }
    }

    public ItemHolder() {
    }

    /** The sale: id, time, type, card, crop, tons and cash. */
    public void setSale(long id, long timestamp, int type, int card, int crop, int quantity, int cash) {
        this.sale = new Transaction(id, timestamp, type, card, crop, quantity, cash, 0);
    }

    public Transaction getSale() {
        return sale;
    }

    /** The seller: user id, name, picture and badge. */
    public void setSeller(int userId, String name, String picture, int badge) {
        this.seller = new LeaderboardEntry(userId, name, picture, 0, badge);
    }

    public LeaderboardEntry getSeller() {
        return seller;
    }

    public void setCompany(int companyId, String name, String logoUrl) {
        this.company = new CompanyInfo(companyId, name, logoUrl);
    }

    public CompanyInfo getCompany() {
        return company;
    }
}
