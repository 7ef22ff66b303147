/*
 * Supplies the database and collection labels that describe a namespace scope.
 */
package t3.utils.export.ui;

public interface ScopeLabels {

	public String getDatabaseName();

	public String getCollectionName();

}
