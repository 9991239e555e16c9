package events;

import app.farm.model.ChatMember;

/**
 * An action on a chat room member, to be sent to the server.
 */
public class MemberActionEvent {

    private final ChatMember member;
    private final int action;

    public MemberActionEvent(ChatMember member, int action) {
        this.member = member;
        this.action = action;
    }

    public ChatMember getMember() {
        return member;
    }

    public int getAction() {
        return action;
    }
}
