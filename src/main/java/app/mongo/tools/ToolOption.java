/*
 * Command-line options for the mongo tools. Each constant keeps its flag with a "--" prefix in
 * opt, which toString also returns, and takesArgs marks whether a value must follow. For example,
 * DATABASE renders as --db and takes a value, while GZIP takes none.
 */
package app.mongo.tools;

public enum ToolOption {

	WRITECONCERN("writeConcern", true),
	DATABASE("db", true),
	COLLECTION("collection", true),
	QUERY("query", true),
	QUERYFILE("queryFile", true),
	READPREFERENCE("readPreference", true),
	FORCETABLESCAN("forceTableScan", false),
	OUT("out" , true),
	GZIP("gzip", false),
	REPAIR("repair",false),
	ARCHIVE("archive",true),
	DUMPDBUSERSANDROLES("dumpDbUsersAndRoles", false),
	EXCLUDECOLLECTION("excludeCollection",true),
	EXCLUDECOLLECTIONSWITHPREFIX("excludeCollectionsWithPrefix",true),
	OPLOG("oplog", false),
	NUMPARALLELCOLLECTIONS("numParallelCollections", true);

	public final String opt;
	public final boolean takesArgs;

	private ToolOption(String option, boolean takesArgs) {
		this.opt = "--" + option;
		this.takesArgs = takesArgs;
	}

	@Override
	public String toString() {
		return opt;
	}

}
