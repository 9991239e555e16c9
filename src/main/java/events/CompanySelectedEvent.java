package events;

/**
 * A company was picked in the company list.
 */
public class CompanySelectedEvent {

    private final int companyId;
    private final String name;

    public CompanySelectedEvent(int companyId, String name) {
        this.companyId = companyId;
        this.name = name;
    }

    public int getCompanyId() {
        return companyId;
    }

    public String getName() {
        return name;
    }
}
