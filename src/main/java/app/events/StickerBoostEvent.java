package app.events;

/**
 * Posted when a sticker boost event is shown.
 */
public class StickerBoostEvent {
}
