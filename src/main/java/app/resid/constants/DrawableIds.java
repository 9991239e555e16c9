/*
 * One drawable ID held as an int constant that Java inlines at compile time.
 */
package app.resid.constants;

public final class DrawableIds {
    public static final int DRAWABLE_ID = 2131231938;
}
