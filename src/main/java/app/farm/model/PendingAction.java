package app.farm.model;

import app.model.NamedCounter;
import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;
import za.co.callevik.cytetec.CyteTecApplication;

/**
 * A feedback dialog waiting to be shown on the next screen: its kind (action type), value (action
 * id) and text (action name). Also keeps the one-off event flags (bind reward, company reward,
 * payment made, ...) as bits.
 */
public class PendingAction {
    private int actionType;
    private int actionId;
    private String actionName;

    private PendingAction(int actionType, int actionId, String actionName) {
        this.actionType = actionType;
        this.actionId = actionId;
        this.actionName = actionName;
    }

    public PendingAction(NamedCounter src) {
        this(src.getCount(), src.getOffset(), src.getLabel());
    }

    public int getActionType() {
        return actionType;
    }

    public int getActionId() {
        return actionId;
    }

    public String getActionName() {
        return actionName;
    }

    /** Stores a dialog of the given kind, value and text to be shown later. */
    public static void queueAction(int actionType, int actionId, String actionName) {
        Database.ShowEventStore.save(new PendingAction(actionType, actionId, actionName));
    }

    /** Whether all the given flag bits are set. */
    public static boolean hasFlags(long flags) {
        return (AppPrefs.EventFlags.getEventFlags(CyteTecApplication.getAppContext()) & flags) == flags;
    }

    /** Sets the given flag bits. */
    public static void addFlags(long flags) {
        long current = AppPrefs.EventFlags.getEventFlags(CyteTecApplication.getAppContext());
        AppPrefs.EventFlags.setEventFlags(CyteTecApplication.getAppContext(), current | flags);
    }
}
