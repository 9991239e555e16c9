package events;

import app.farm.model.Member;

/**
 * A decision on a company application: the applicant and the company action to send for it.
 */
public class ApplicationEvent {

    private final Member action;
    private final int actionType;

    public ApplicationEvent(Member action, int actionType) {
        this.action = action;
        this.actionType = actionType;
    }

    public Member getAction() {
        return action;
    }

    public int getActionType() {
        return actionType;
    }
}
