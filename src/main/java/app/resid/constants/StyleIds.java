/*
 * One style ID held as an int constant that Java inlines at compile time.
 */
package app.resid.constants;

public final class StyleIds {
    public static final int STYLE_ID = 2131888063;
}
