package events;

import app.farm.model.Member;

/**
 * A director's action on a company member, to be sent to the server.
 */
public class CompanyActionResultEvent {

    private final Member member;
    private final int action;

    public CompanyActionResultEvent(Member member, int action) {
        this.member = member;
        this.action = action;
    }

    public Member getMember() {
        return member;
    }

    public int getAction() {
        return action;
    }
}
