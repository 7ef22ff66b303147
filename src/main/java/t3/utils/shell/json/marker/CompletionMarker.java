/*
 * Empty class with no fields or methods, usable only as a type.
 */
package t3.utils.shell.json.marker;

public class CompletionMarker {
}
