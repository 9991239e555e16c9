package app.events;

/**
 * Posted when the farm upgrades changed.
 */
public class FarmUpgradeEvent {
}
