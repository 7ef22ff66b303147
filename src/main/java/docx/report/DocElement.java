/*
 * Marker type for prebuilt content, such as TextBuilder output passed to addElement.
 */
package docx.report;

public interface DocElement {
}
