package events;

/**
 * A sticker was sent to a player; carries the sticker id.
 */
public class CompanyIdEvent {

    private final int companyId;

    public CompanyIdEvent(int companyId) {
        this.companyId = companyId;
    }

    public int getCompanyId() {
        return companyId;
    }
}
