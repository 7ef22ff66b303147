package app.utils.connman;

/** Used to transmit the item position being dropped in the tree widget */
public enum DropPosition
{
	/**
	 * Position of a drop relative to the target row.
	 */
	BEFORE,
	ON,
	AFTER,
	AS_FIRST_CHILD
}
