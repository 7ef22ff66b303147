/*
 * Mutable sort specification whose defaults are direction SWT.NONE, kind FIELD, an empty name and
 * null nodes.
 */
package app.utils.docsview;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;

import app.utils.document.DocumentNode;

public class SortSpec {

	public int direction = SWT.NONE;

	public ColumnKind kind;

	public String name;

	public List nodes = null;

	{
		// fields defaults
		kind = ColumnKind.FIELD;
		name = "";
	}

	/**
	 * Copies into a new node list that holds the same node references; null nodes stay null.
	 */
	protected SortSpec copy() {
		SortSpec spec = new SortSpec();

		spec.direction = direction;
		spec.kind = kind;
		spec.name = new String(name);
		if (nodes != null) {
			spec.nodes = new ArrayList();
			for (DocumentNode node : (List<DocumentNode>) nodes) {
				spec.nodes.add(node);
			}
		}

		return spec;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return copy();
	}
}
