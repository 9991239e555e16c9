package eg;

/**
 * Posted when a trader licence became active.
 */
public class LicenseActiveEvent {
}
