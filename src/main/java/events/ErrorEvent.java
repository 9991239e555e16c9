package events;

/**
 * An app error to report; where tells which place raised it.
 */
public class ErrorEvent {

    private final int where;

    public ErrorEvent(int where) {
        this.where = where;
    }

    public int getWhere() {
        return where;
    }
}
