/*
 * Holds one drawable resource identifier, assigned once in a static initializer.
 */
package app.ids;

public final class ResourceIds {
   public static final int drawableId;

   static {
      drawableId = 2131231179;
   }
}
