/*
 * Anything that reports a name string; SqlConnection returns its tables as this type.
 */
package db.veltavio;

public interface Named
{
	String getName();
}
