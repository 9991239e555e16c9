package app.ui;

/**
 * Log tag shared by the chat room entry dialogs (ChatRoomTermsDialog, ChatroomDisclaimerDialog):
 * both log under this class's simple name, so their lines read as one source.
 */
public final class ChatroomDialogLogger {

    private ChatroomDialogLogger() {
    }
}
