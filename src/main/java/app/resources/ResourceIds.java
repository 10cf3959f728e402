/*
 * Holds one fixed integer id in a shared static array.
 */
package app.resources;

public abstract class ResourceIds
{
   public final static int[] ids = {
           2130903157,
   };
}
