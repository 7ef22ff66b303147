/*
 * A document view composite for sync pairs. It keeps the field-filter settings and forwards each
 * change to whichever of its three label providers are already assigned. Its tree view is a
 * DocsViewHost. setQuery also records whether the query filters on an _id equal to a numeric zero,
 * and hasZeroIdQuery reports that flag.
 */
package app.sync.ui;

import com.mongodb.BasicDBObject;

import org.eclipse.swt.widgets.Composite;

import app.comparison.CompareMode;
import app.comparison.FieldMatchList;
import app.utils.ValueAdapter;
import app.utils.docsview.DocsTreeView;
import app.utils.docsview.DocsViewComposite;
import app.utils.docsview.DocsViewListener;
import t3.utils.docsview.editing.EditorFactory;
import t3.utils.bson.json.parser.ExtendedJsonParser;
import t3.utils.shelljson.JsonParseException;

public class PairsView extends DocsViewComposite
{
	/**
	 * The providers start null, and the setters skip any provider that is still null. The stored
	 * fields keep the latest values regardless.
	 */
	protected SyncLabelProvider labelProvider = null;
	protected SyncTableLabelProvider tableLabelProvider = null;
	protected SyncTreeLabelProvider treeLabelProvider = null;
	
	protected FieldMatchList highlightFields = null;
	protected FieldMatchList specificFields = null;
	protected FieldMatchList ignoredFields = null;
	/**
	 * All fields are compared until setFieldSelection changes the mode.
	 */
	protected CompareMode fieldSelection = CompareMode.ALL_FIELDS;
	
	protected String query = "{}";
	protected boolean queryHasZeroId = false;
	
	
	public PairsView(Composite parent, DocsViewListener listener, ValueAdapter valueFormatter,
		EditorFactory editorFactory)
	{
		super(parent, listener, valueFormatter, editorFactory);
	}
	
	
	@Override
	protected DocsTreeView createTreeView(Composite parent, boolean allowIntermediates)
	{
		// The host is stored in the inherited treeView field as well as returned.
		this.treeView = new DocsViewHost(this, parent, listener, settings, sourceProvider, allowIntermediates);
		return treeView;
	}
	
	
	public void setHighlightFields(FieldMatchList highlightFields)
	{
		// The field holds a new FieldMatchList built from the argument, while the providers
		// receive the argument itself rather than that new instance.
		this.highlightFields = new FieldMatchList(highlightFields);
		if (labelProvider != null)
			labelProvider.setHighlightFields(highlightFields);
		if (tableLabelProvider != null)
			tableLabelProvider.setHighlightFields(highlightFields);
		if (treeLabelProvider != null)
			treeLabelProvider.setHighlightFields(highlightFields);
	}
	
	
	public void setSpecificFields(FieldMatchList specificFields)
	{
		this.specificFields = new FieldMatchList(specificFields);
		if (labelProvider != null)
			labelProvider.setSpecificFields(specificFields);
		if (tableLabelProvider != null)
			tableLabelProvider.setSpecificFields(specificFields);
		if (treeLabelProvider != null)
			treeLabelProvider.setSpecificFields(specificFields);
	}
	
	
	public void setIgnoredFields(FieldMatchList ignoredFields)
	{
		this.ignoredFields = new FieldMatchList(ignoredFields);
		if (labelProvider != null)
			labelProvider.setIgnoredFields(ignoredFields);
		if (tableLabelProvider != null)
			tableLabelProvider.setIgnoredFields(ignoredFields);
		if (treeLabelProvider != null)
			treeLabelProvider.setIgnoredFields(ignoredFields);
	}
	
	
	public void setFieldSelection(CompareMode fieldSelection)
	{
		// The mode is passed to each existing provider as its filter mode.
		this.fieldSelection = fieldSelection;
		if (labelProvider != null)
			labelProvider.setFilterMode(fieldSelection);
		if (tableLabelProvider != null)
			tableLabelProvider.setFilterMode(fieldSelection);
		if (treeLabelProvider != null)
			treeLabelProvider.setFilterMode(fieldSelection);
	}
	
	
	public void setQuery(String query)
	{
		this.query = query;
		// The flag is reset before parsing, so a query that fails to parse or lacks _id leaves it
		// false.
		this.queryHasZeroId = false;
		
		ExtendedJsonParser parser = new ExtendedJsonParser();
		
		// A JsonParseException is swallowed, so the raw query string stays stored and the flag
		// stays false.
		try
		{
			BasicDBObject queryObject = parser.parse(query);
			if (queryObject != null && queryObject.containsField("_id"))
				this.queryHasZeroId = Integer.valueOf(0).equals(queryObject.get("_id")) || Double.valueOf(0.0).equals(queryObject.get("_id"));
		}
		catch (JsonParseException ex) { }
	}
	
	
	public boolean hasZeroIdQuery()
	{
		return this.queryHasZeroId;
	}
}
