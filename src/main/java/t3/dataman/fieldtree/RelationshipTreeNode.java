/*
 * Base class for relationship tree rows. It stores the parent and the shared NodeBuilder, and its
 * defaults give no children, icon, colors or tooltip and empty strings. getHighlightColor compares
 * the node's table with builder.rootDataset and that dataset's chain of parent joins.
 */
package t3.dataman.fieldtree;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

import t3.utils.docexport.DatasetGroup;
import t3.utils.gui.ColorUtils;

abstract class RelationshipTreeNode
{
	private final RelationshipTreeNode parent;
	
	final NodeBuilder builder;
	
	public abstract DatasetGroup getTable ();
	
	public RelationshipTreeNode ( NodeBuilder builder, RelationshipTreeNode parent )
	{
		this.builder = builder;
		this.parent = parent;
	}
	
	public final RelationshipTreeNode getParent () {
		return parent;
	}
	
	public List getChildren () {
		return Collections.emptyList ();
	}
	
	public Image getIcon () {
		return null;
	}
	
	public String getLabel () {
		return "";
	}
	
	public String getDescription () {
		return "";
	}
	
	public String getDisplayText () {
		return "";
	}
	
	public Color getForeground () {
		return null;
	}
	
	public String getTooltipText () {
		return null;
	}
	
	public Color getBackground () {
		return null;
	}
	
	/**
	 * For root R with parent join P and P's parent Q, a node on R gets the darker color, nodes on
	 * P or Q the lighter one, and all others null. With no rootDataset the loop is skipped and
	 * null is returned.
	 */
	public Color getHighlightColor ()
	{
		Color root = ColorUtils.getColorByRgb ( 188, 207, 220 );
		Color parent = ColorUtils.getColorByRgb ( 222, 231, 237 );

		DatasetGroup entry = builder.rootDataset;
		// getTable must not return null, since equals is called on it.
		if ( getTable ().equals ( entry ) ) {
			return root;
		} else if ( entry != null ) {
			entry = builder.hierarchy.getParentJoin ( entry );
		}

		// Walks up getParentJoin until null; a cycle in the hierarchy would never end.
		while ( entry != null ) {
			if ( getTable ().equals ( entry ) ) {
				return parent;
			}

			entry = builder.hierarchy.getParentJoin ( entry );
		}

		return null;
	}
	
}
