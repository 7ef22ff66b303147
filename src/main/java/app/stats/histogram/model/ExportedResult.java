/*
 * ResultDocument subtype that readXml returns and ExportedResultConverter builds when reading.
 */
package app.stats.histogram.model;

public class ExportedResult extends ResultDocument {
}
