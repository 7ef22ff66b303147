/*
 * Reads and writes the column-state part of a DocsTableViewState as XStream nodes, reached through
 * the VersionHandler hooks readField and writeField. Writing emits one ColumnState node per
 * non-default column state, holding path, type, isHidden, width and any LevelState children.
 * Reading rebuilds one column state from such a node and puts it in the state's columnStates map
 * under a ColumnKey of path and type.
 */
package app.utils.docsview;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.Map;

import app.utils.VersionHandler;
import app.utils.docsview.tableview.SortColumn;

/**
 * Custom version of the converter for <code>DocsTableViewState</code>
 */
public class DocsTableViewStateConverter implements VersionHandler {

	public static final Integer VERSION = 1;

	protected DocsTableViewStateConverter() {
	}

	/**
	 * Returns false for any other node name so the caller can handle it; children that are absent
	 * keep the root path, the Data type and a column state built from defaultColumnWidth.
	 */
	public boolean readColumnState(DocsTableViewState state, String nodeName, HierarchicalStreamReader reader, UnmarshallingContext context) {
		if (!nodeName.equals("ColumnState")) {
			return false;
		}

		DocPath path = DocPath.root();
		SortColumn type = SortColumn.Data;
		DocsTableViewState.ColumnState columnState = new DocsTableViewState.ColumnState(state.defaultColumnWidth);

		while (reader.hasMoreChildren()) {
			reader.moveDown();
			switch (reader.getNodeName()) {
				case "path":
					path = (DocPath) context.convertAnother(state, DocPath.class);
					break;
				case "type":
					type = (SortColumn) context.convertAnother(state, SortColumn.class);
					break;
				case "isHidden":
					columnState.isHidden = (boolean) context.convertAnother(state, Boolean.class);
					break;
				case "width":
					columnState.width = (int) context.convertAnother(state, Integer.class);
					break;

				case "LevelState":
					DocsTableViewState.LevelState levelState = new DocsTableViewState.LevelState();

					// LevelState children are read by position, not by name: the first must be the
					// path and the second the expandEmbeddedFields flag, the order
					// writeColumnStates emits them in.
					reader.moveDown();
					DocPath levelPath = (DocPath) context.convertAnother(state, DocPath.class);
					reader.moveUp();

					reader.moveDown();
					levelState.expandEmbeddedFields = (boolean) context.convertAnother(state, Boolean.class);
					reader.moveUp();

					columnState.levelStates.put(levelPath, levelState);
					break;
			}
			// Each case leaves the reader on the child node, so this returns to the ColumnState
			// level; a child with an unknown name is skipped the same way.
			reader.moveUp();
		}

		// A later node with the same path and type replaces the earlier entry.
		state.columnStates.put(new ColumnKey(path, type), columnState);
		return true;
	}

	public void writeColumnStates(DocsTableViewState state, HierarchicalStreamWriter writer, MarshallingContext context) {
		for (Map.Entry<ColumnKey, DocsTableViewState.ColumnState> entry : state.columnStates.entrySet()) {
			DocsTableViewState.ColumnState value = entry.getValue();

			ColumnKey key = entry.getKey();
			// Default states are left out, so on reading those columns keep what the state already
			// holds.
			if (value.isDefault()) {
				continue;
			}

			writer.startNode("ColumnState");
			writer.startNode("path");
			context.convertAnother(key.field);
			writer.endNode();
			writer.startNode("type");
			context.convertAnother(key.sortColumn);
			writer.endNode();
			writer.startNode("isHidden");
			context.convertAnother(value.isHidden);
			writer.endNode();
			writer.startNode("width");
			context.convertAnother(value.width);
			writer.endNode();

			for (Map.Entry<DocPath, DocsTableViewState.LevelState> levelEntry : value.levelStates.entrySet()) {
				DocsTableViewState.LevelState levelState = levelEntry.getValue();

				DocPath levelPath = levelEntry.getKey();

				writer.startNode("LevelState");
				writer.startNode("path");
				context.convertAnother(levelPath);
				writer.endNode();
				writer.startNode("expandEmbeddedFields");
				context.convertAnother(levelState.expandEmbeddedFields);
				writer.endNode();

				writer.endNode();
			}
			writer.endNode();
		}
	}

	@Override
	public void writeField(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
		writeColumnStates((DocsTableViewState) object, writer, context);
	}

	@Override
	public boolean readField(Object object, String fieldName, HierarchicalStreamReader reader, UnmarshallingContext context) {
		return readColumnState((DocsTableViewState) object, fieldName, reader, context);
	}

}
