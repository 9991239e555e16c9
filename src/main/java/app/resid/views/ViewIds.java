/*
 * One view ID held as an int constant that Java inlines at compile time.
 */
package app.resid.views;

public final class ViewIds {
    public static final int VIEW_ID = 2131363922;
}
