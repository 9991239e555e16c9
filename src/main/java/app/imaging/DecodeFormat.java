/*
 * Decode format choices, with DEFAULT aliasing the PREFER_RGB_565 constant.
 */
package app.imaging;

public enum DecodeFormat {
    @Deprecated
    ALWAYS_ARGB_8888,

    PREFER_ARGB_8888,

    PREFER_RGB_565;

    public static final DecodeFormat DEFAULT = PREFER_RGB_565;
}
