/*
 * Three layout ID int constants, inlined at compile time wherever they are used.
 */
package app.resid.constants;

public final class LayoutIds {
    public static final int LAYOUT_ONE = 2131558760;
    public static final int LAYOUT_TWO = 2131558761;
    public static final int LAYOUT_THREE = 2131558768;
}
