/*
 * A value compared through matches instead of by its encoded bytes; CollectingEncoder sets such
 * values aside.
 */
package t3.utils.bson.node;

public interface Matchable {
	boolean matches(Matchable right);
}
