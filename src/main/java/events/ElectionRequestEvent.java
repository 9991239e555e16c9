package events;

import app.farm.model.Member;

/**
 * A member was picked in the member list.
 */
public class ElectionRequestEvent {

    private final Member member;

    public ElectionRequestEvent(Member member) {
        this.member = member;
    }

    public Member getMember() {
        return member;
    }
}
