/*
 * Holds the field cap and running count that buildSchemaLimited shares across documents.
 */
package t3.utils.scan;

class ScanLimit {
    int fieldLimit;
    int fieldCount;
}
