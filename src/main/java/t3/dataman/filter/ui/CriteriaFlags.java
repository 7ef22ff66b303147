/*
 * Six independent public switches, all off by default, one per file attribute usable as a
 * criterion.
 */
package t3.dataman.filter.ui;

public class CriteriaFlags {

	public boolean byName = false;
	public boolean byId = false;
	public boolean byType = false;
	public boolean byUploadDate = false;
	public boolean bySize = false;
	public boolean byMd5 = false;
}
