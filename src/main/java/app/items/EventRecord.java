package app.items;

/**
 * Protocol buffer message of the event record: its entries, all extensions (see app.proto.ProtoExtensions).
 */
public final class EventRecord extends LiteMessage<EventRecord> {
    private static final EventRecord DEFAULT_INSTANCE = new EventRecord();

    private EventRecord() {
    }

    public static EventRecord getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
