/*
 * Three int attribute ID constants, which Java inlines wherever they are used.
 */
package app.resid.constants;

public final class AttrIds {
    public static final int ATTR_ONE = 2130968665;
    public static final int ATTR_TWO = 2130969204;
    public static final int ATTR_THREE = 2130969417;
}
