package t3.dataman.sqlexport.gui;

/**
 * Which preview panes refreshTarget() updates.
 */
enum PreviewTarget {
	TABLE, SCRIPT, BOTH
} // enum PreviewTarget
