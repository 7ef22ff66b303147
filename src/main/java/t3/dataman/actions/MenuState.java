/*
 * Plain holder of public boolean flags, one per menu action, with no logic of its own; callers
 * fill it and menu code reads it to decide which entries to enable.
 */
package t3.dataman.actions;

public class MenuState {

	/**
	 * Every flag starts false, since Java zeroes boolean fields, so a new instance enables nothing
	 * until a caller sets flags. In the menu listener shown here, add gates the top item and
	 * serverInfo gates the server entries.
	 */
	public boolean connect;
	public boolean serverStatus;
	public boolean disconnect;
	public boolean refresh;
	public boolean copy;
	public boolean paste;
	public boolean rename;
	public boolean drop;
	public boolean addCollection;
	public boolean addView;
	public boolean addBucket;
	public boolean addDatabase;
	public boolean addUser;
	public boolean addIndex;
	public boolean topItem;
	public boolean export;
	public boolean importData;
	public boolean compare;
	public boolean schema;
	public boolean sqlQuery;
	public boolean aggregate;
	public boolean mapReduce;
	public boolean intelliShell;
	public boolean find;
	public boolean stats;
	public boolean open;
	public boolean currentOp;
	public boolean validate;
	public boolean clear;
	public boolean duplicate;
	public boolean copyNames;
	public boolean expand;
	public boolean edit;
	public boolean remove;
	public boolean multiple;
	public boolean exportData;
	public boolean serverInfo;
	public boolean sql;
	public boolean external;
	public boolean currentOperations;
	public boolean collectionStats;
	public boolean add;
	public boolean analyzeSchema;
	public boolean aggregation;
	public boolean refreshCollection;
	public boolean gridFs;
	public boolean storedFunctions;
	public boolean validator;
	public boolean refreshServer;
	public boolean manageUsers;
	public boolean manageRoles;
	public boolean dbStats;
}
