package events;

import app.farm.model.Member;

/**
 * A decision on a company application: the applicant and the company action to send for it.
 */
public class ApplicationEvent {

    private final Member member;
    private final int actionType;

    public ApplicationEvent(Member member, int actionType) {
        this.member = member;
        this.actionType = actionType;
    }

    public Member getMember() {
        return member;
    }

    public int getActionType() {
        return actionType;
    }
}
