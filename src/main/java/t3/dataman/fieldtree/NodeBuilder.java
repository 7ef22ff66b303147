/*
 * Builds the rows of the relationship tree from a DatasetConfiguration. buildRoots refreshes
 * hierarchy and mapping, which the nodes read for colors and text, then builds the top level from
 * the schema root. For one context, buildNodes emits the main dataset node, one node per
 * one-to-one relationship, and one OneToManyNode per child ContextNode found in its content, all
 * as siblings under the same parent. OneToManyNode.getChildren calls buildNodes again, so deeper
 * levels are built only when asked for. rootDataset is not set here but is read by
 * getHighlightColor.
 */
package t3.dataman.fieldtree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.math3.util.Pair;

import t3.utils.docexport.ContextNode;
import t3.utils.docexport.ConfigMutation;
import t3.utils.docexport.ConfigQuery;
import t3.utils.docexport.DatasetConfiguration;
import t3.utils.docexport.DatasetGroup;
import t3.utils.docexport.ModelValidator;
import t3.utils.docexport.ValidationResult;
import t3.utils.docexport.ObjectField;
import t3.utils.docexport.AbstractContextNode;
import t3.utils.docexport.DatasetRelation;

class NodeBuilder
{
	final DatasetConfiguration schema;
	
	/**
	 * Null until buildRoots runs with a non-null root; nodes dereference hierarchy and mapping, so
	 * they must come from this builder after that.
	 */
	ConfigQuery hierarchy;
	ValidationResult mapping;
	DatasetGroup rootDataset;
	
	public NodeBuilder ( DatasetConfiguration schema )
	{
		this.schema = schema;
	}
	
	public List buildRoots ()
	{
		// No root gives no rows, and hierarchy and mapping keep their previous values.
		if ( schema.getRoot () == null ) {
			return Collections.emptyList ();
		}
		
		hierarchy = new ConfigQuery ( schema );
		mapping = ModelValidator.validate ( schema );
		// Top-level nodes get a null parent.
		return buildNodes ( null, schema.getRoot () );
	}
	
	final List buildNodes ( RelationshipTreeNode parent, AbstractContextNode object )
	{
		DatasetGroup dataset = object.getContext ();
		List nodes = new ArrayList<> ();
		
		// Row order: main dataset, then one-to-one relations in list order, then one-to-many
		// links.
		nodes.add ( new MainDatasetNode ( this, parent, dataset ) );
		for ( DatasetRelation link: (List<DatasetRelation>) dataset.getOneToOneRelationships () ) {
			nodes.add ( new OneToOneNode ( this, parent, dataset, link ) );
		}

		// collect the child links reachable from the object's link
		List<ContextNode> links;
		// Content that is itself a link yields exactly one child node.
		if ( object.getContent () instanceof ContextNode ) {
			links = Collections.singletonList ( (ContextNode) object.getContent () );
		}
		else if ( object.getContent () instanceof ObjectField ) {
			// Object content may hold links at any depth of nested objects.
			links = collectNestedFields ( (ObjectField) object.getContent () );
		}
		else {
			links = Collections.emptyList (); 
		}
		
		for ( ContextNode link: links ) {
			nodes.add ( new OneToManyNode ( this, parent, link ) );
		}
		
		return nodes;
	}
	
	/**
	 * Walks fields depth-first in order, keeping ContextNode values and recursing into ObjectField
	 * values; other mutations are skipped and found links are not entered. For example, fields a =
	 * link X and b = object {c = link Y} give [X, Y].
	 */
	private static List collectNestedFields ( ObjectField object )
	{
		List links = new ArrayList<> ();
		
		for ( Pair p: (List<Pair>) object.getFields () )
		{
			ConfigMutation m = (ConfigMutation) p.getValue ();
			
			if ( m instanceof ContextNode )
			{
				links.add ( (ContextNode) m );
			}
			else if ( m instanceof ObjectField )
			{
				links.addAll ( collectNestedFields ( (ObjectField) m ) );
			}
		}
		
		return links;
	}
}
