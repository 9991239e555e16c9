/*
 * One string ID held as an int constant that Java inlines at compile time.
 */
package app.resid.constants;

public final class StringIds {
    public static final int STRING_ID = 2131100346;
}
