/*
 * Empty package-private class with no members.
 */
package t3.utils.queryplan;

class QueryPlanMarker {
}
