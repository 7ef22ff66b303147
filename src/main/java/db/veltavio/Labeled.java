/*
 * Anything that reports a name string; SqlConnection returns its schemas as this type.
 */
package db.veltavio;

public interface Labeled
{
	String getName();
}
