/*
 * Two output styles; SerializerConfig starts its style field at PORTABLE.
 */
package t3.utils.bson.json.format;

public enum OutputStyle {
    PORTABLE, READABLE
}
