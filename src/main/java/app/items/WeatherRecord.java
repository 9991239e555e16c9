package app.items;

/**
 * Protocol buffer message of the weather record: its entries, all extensions (see app.proto.ProtoExtensions).
 */
public final class WeatherRecord extends LiteMessage<WeatherRecord> {
    private static final WeatherRecord DEFAULT_INSTANCE = new WeatherRecord();

    private WeatherRecord() {
    }

    public static WeatherRecord getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
