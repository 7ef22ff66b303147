/*
 * Mutable result of parsing timestamp text; a null time or inc means that part was not found.
 */
package t3.utils.docsview.editors;

import java.time.Instant;

class ParsedTimestamp {
	public Instant time;// in UTC
	public Integer inc; // increment
	final TimestampConverter editor;

	ParsedTimestamp(TimestampConverter editor) {
		this.editor = editor;
		this.time = null;
		this.inc = null;
	}


}
