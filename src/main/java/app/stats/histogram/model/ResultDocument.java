/*
 * Holds the metadata and top-level FieldSummary of one analysis run and moves it to and from XML
 * through XmlUtils. Loading the class hands registerConverters to XmlUtils, which pairs each model
 * type with a short XML alias and its converter. writeXml and readXml rely on that registration.
 * Reading yields an ExportedResult, which is also the type toExported assumes.
 */
package app.stats.histogram.model;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.function.Consumer;

import app.utils.XmlUtils;

public class ResultDocument {

	static {
		// Runs once at class initialization, so the registrar is added only after something first
		// uses ResultDocument.
		XmlUtils.addConverterRegistrar((Consumer<XStream>) ResultDocument::registerConverters);
	}
	private static void registerConverters(final XStream xs) {
		// Each alias is registered together with the converter for that type. The aliases become
		// the element names in the written XML, so stored files depend on them.
		xs.alias("AR", ExportedResult.class);
		xs.registerConverter(new ExportedResultConverter());
		xs.alias("AN", SummaryBase.class);
		xs.registerConverter(new SummaryBaseConverter());
		xs.alias("FN", FieldSummary.class);
		xs.registerConverter(new ClassifierConverter());
		xs.alias("IN", Classification.class);
		xs.registerConverter(new ClassificationConverter());
		xs.alias("BiSu", TypeCounts.class);
		xs.registerConverter(new TypeCountsConverter());
		xs.alias("StSu", TextSummary.class);
		xs.registerConverter(new TextSummaryConverter());
		xs.alias("HiSu", Summary.class);
		xs.registerConverter(new SummaryConverter());
		xs.alias("HiSuEn", Bucket.class);
		xs.registerConverter(new BucketConverter());
		xs.alias("DaSu", TimeBuckets.class);
		xs.registerConverter(new TimeBucketsConverter());
		xs.alias("BoSu", BooleanCounts.class);
		xs.registerConverter(new BooleanCountsConverter());
		xs.alias("TVSu", TopValues.class);
		xs.registerConverter(new TopValuesConverter());
		xs.alias("OIN", FieldMapSummary.class);
		xs.registerConverter(new FieldMapSummaryConverter());
		xs.alias("NGI", CompositeClassification.class);
		xs.registerConverter(new NumericSummaryConverter());
		xs.alias("AIN", ArraySummary.class);
		xs.registerConverter(new ArraySummaryConverter());
	}

	public FieldSummary topLevel;
	public String connectionInfoId;
	public String connectionInfo;
	public String userName;
	public String database;
	public String collection;
	public Date startTimestamp;
	public Date endTimestamp;
	public String path;
	public String file;
	public String queryBase;
	public String sortBase;
	public boolean saved;
	public String limitSpec;
	public int docLimit;
	public boolean omitArrayElements;
	public boolean aborted;
	public boolean error;
	public long totalDocs;
	public boolean view;

	public void writeXml(final OutputStream stream) {
		XmlUtils.toXML(this, stream);
	}

	public static ExportedResult readXml(final InputStream stream) {
		final Object o = XmlUtils.fromXML(stream);
		// Any ResultDocument passes the check but is then cast to ExportedResult, so a plain
		// ResultDocument fails with ClassCastException. Other types raise XStreamException naming
		// their class.
		if (o instanceof ResultDocument) return (ExportedResult)o;
		throw new XStreamException("Unexpected data type " + o.getClass());
	}

	/**
	 * Works only when this instance is an ExportedResult; otherwise the cast throws
	 * ClassCastException.
	 */
	public ExportedResult toExported() { return (ExportedResult)this; }
}
