/*
 * Checked exception raised when a dependency sort cannot order all elements; only classes in this
 * package can construct it.
 */
package app.utils;

public class CyclicDependencyException extends Exception {
	CyclicDependencyException(String message) {
		super(message);
	}
}
