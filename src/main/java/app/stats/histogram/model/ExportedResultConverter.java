/*
 * Writes and reads a ResultDocument as XStream child nodes, one per field. Nested objects, dates,
 * booleans and numbers are delegated to the marshalling context, and strings are written as node
 * text. Unmarshal walks the children by position and ignores their names, so both methods must
 * list the fields in the same order. Reading always builds an ExportedResult, so a ResultDocument
 * written here comes back as that subtype.
 */
package app.stats.histogram.model;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.Date;

import app.utils.TextUtils;

public class ExportedResultConverter implements Converter {

	public ExportedResultConverter() {

	}

	@Override
	public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext mc) {
		// Writing only needs ResultDocument, so both the base class and ExportedResult can be
		// passed in.
		ResultDocument ar = (ResultDocument)o;

		writer.startNode("topLevelDoc");
		mc.convertAnother(ar.topLevel);
		writer.endNode();

		writer.startNode("connectionInfoId");
		writer.setValue(ar.connectionInfoId);
		writer.endNode();

		writer.startNode("connectionInfo");
		writer.setValue(ar.connectionInfo);
		writer.endNode();

		writer.startNode("userName");
		// Only userName goes through TextUtils.toStringOrEmpty; the other string fields are passed
		// to setValue unchanged.
		writer.setValue(TextUtils.toStringOrEmpty(ar.userName));
		writer.endNode();

		writer.startNode("database");
		writer.setValue(ar.database);
		writer.endNode();

		writer.startNode("collection");
		writer.setValue(ar.collection);
		writer.endNode();

		writer.startNode("startTimestamp");
		mc.convertAnother(ar.startTimestamp);
		writer.endNode();

		writer.startNode("endTimestamp");
		mc.convertAnother(ar.endTimestamp);
		writer.endNode();

		writer.startNode("path");
		writer.setValue(ar.path);
		writer.endNode();

		writer.startNode("file");
		writer.setValue(ar.file);
		writer.endNode();

		writer.startNode("queryBase");
		writer.setValue(ar.queryBase);
		writer.endNode();

		writer.startNode("sortBase");
		writer.setValue(ar.sortBase);
		writer.endNode();

		// Several node names differ from their fields, such as isSaved for saved, limit for
		// limitSpec and topLevelDoc for topLevel. These names are part of the written format even
		// though unmarshal does not check them.
		writer.startNode("isSaved");
		mc.convertAnother(ar.saved);
		writer.endNode();

		writer.startNode("limit");
		mc.convertAnother(ar.limitSpec);
		writer.endNode();

		writer.startNode("docLimit");
		mc.convertAnother(ar.docLimit);
		writer.endNode();

		writer.startNode("isOmitArrayElements");
		mc.convertAnother(ar.omitArrayElements);
		writer.endNode();

		writer.startNode("isAborted");
		mc.convertAnother(ar.aborted);
		writer.endNode();

		writer.startNode("isError");
		mc.convertAnother(ar.error);
		writer.endNode();

		writer.startNode("totalDocs");
		mc.convertAnother(ar.totalDocs);
		writer.endNode();

		writer.startNode("isView");
		mc.convertAnother(ar.view);
		writer.endNode();
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext uc) {
		ExportedResult ar = new ExportedResult();

		// Each field is read by stepping into the next child, converting it or taking its text,
		// and stepping back out. A missing moveUp would shift every later field by one position.
		reader.moveDown();
		ar.topLevel = (FieldSummary)uc.convertAnother(uc, FieldSummary.class);
		reader.moveUp();

		reader.moveDown();
		ar.connectionInfoId = reader.getValue();
		reader.moveUp();

		reader.moveDown();
		ar.connectionInfo = reader.getValue();
		reader.moveUp();

		reader.moveDown();
		ar.userName = reader.getValue();
		reader.moveUp();

		reader.moveDown();
		ar.database = reader.getValue();
		reader.moveUp();

		reader.moveDown();
		ar.collection = reader.getValue();
		reader.moveUp();

		reader.moveDown();
		ar.startTimestamp = (Date)uc.convertAnother(uc, Date.class);
		reader.moveUp();

		reader.moveDown();
		ar.endTimestamp = (Date)uc.convertAnother(uc, Date.class);
		reader.moveUp();

		reader.moveDown();
		ar.path = reader.getValue();
		reader.moveUp();

		reader.moveDown();
		ar.file = reader.getValue();
		reader.moveUp();

		reader.moveDown();
		ar.queryBase = reader.getValue();
		reader.moveUp();

		reader.moveDown();
		ar.sortBase = reader.getValue();
		reader.moveUp();

		reader.moveDown();
		// The boxed result is cast to a primitive, so this node must convert to a Boolean. The
		// same holds for docLimit, totalDocs and the other flags.
		ar.saved = (boolean)uc.convertAnother(uc, Boolean.class);
		reader.moveUp();

		reader.moveDown();
		ar.limitSpec = reader.getValue();
		reader.moveUp();

		reader.moveDown();
		ar.docLimit = (int)uc.convertAnother(uc, Integer.class);
		reader.moveUp();

		reader.moveDown();
		ar.omitArrayElements = (boolean)uc.convertAnother(uc, Boolean.class);
		reader.moveUp();

		reader.moveDown();
		ar.aborted = (boolean)uc.convertAnother(uc, Boolean.class);
		reader.moveUp();

		reader.moveDown();
		ar.error = (boolean)uc.convertAnother(uc, Boolean.class);
		reader.moveUp();

		reader.moveDown();
		ar.totalDocs = (long)uc.convertAnother(uc, Long.class);
		reader.moveUp();

		// isView is the only optional child. When the element ends after totalDocs, view keeps its
		// default of false.
		if (reader.hasMoreChildren()) {
			reader.moveDown();
			ar.view = (boolean)uc.convertAnother(uc, Boolean.class);
			reader.moveUp();
		}

		return ar;
	}

	@Override
	public boolean canConvert(Class type) {
		// Accepts ExportedResult and any type it can be assigned to, such as ResultDocument.
		return type.isAssignableFrom(ExportedResult.class);
	}
}
