package app.farm.model;

import app.model.Keyword;
import app.realm.migrations.Database;

/**
 * One server setting: a key and its numeric value, kept in the config store.
 */
public class ConfigValue {
    private String key;
    private long value;

    public ConfigValue(String key, long value) {
        this.key = key;
        this.value = value;
    }

    public ConfigValue(Keyword src) {
        this(src.getName(), src.getRevision());
    }

    public String getKey() {
        return key;
    }

    public long getValue() {
        return value;
    }

    /**
     * The stored value of a setting, 0 when the server never sent it.
     */
    public static long getConfigValue(String key) {
        ConfigValue item = Database.ConfigStore.get(key);
        return item != null ? item.getValue() : 0L;
    }

    public static boolean hasConfig(String key) {
        return Database.ConfigStore.get(key) != null;
    }
}
