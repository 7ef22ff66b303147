/*
 * Supplies a docs tree view whose styled, value and type label providers are built from the
 * owner's highlightFields, fieldSelection, specificFields and ignoredFields. Each new provider is
 * recorded on the owner, so the owner and the view hold the same instance. While the owner is
 * still unknown, each factory falls back to the base class provider.
 */
package app.sync.ui;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.widgets.Composite;

import app.utils.ValueAdapter;
import app.utils.docsview.DocsTreeView;
import app.utils.docsview.DocsViewListener;
import app.utils.docsview.StyledLabelProvider;
import t3.utils.docsview.editing.EditorFactory;

/**
 * Docs view whose label providers are built from the owning view's highlight
 * settings and stored back on the owner.
 */
class DocsViewHost extends DocsTreeView {
	/**
	 * Stays null while the superclass constructor runs, because Java assigns this field only after
	 * super returns. The null checks in the factories below depend on that.
	 */
	final PairsView owner;

	DocsViewHost(PairsView owner,Composite parent, DocsViewListener listener, ValueAdapter UNsettings, EditorFactory editorFactory, boolean readonly) {
		super(parent, listener, UNsettings, editorFactory, readonly);
		this.owner = owner;
		// the constructor above asked for providers before the owner was set
		refresh();
	}

	@Override
	protected StyledLabelProvider createStyledLabelProvider(ValueAdapter UNsettings, boolean readonly) {
		if (owner == null) {
			return super.createStyledLabelProvider(UNsettings, readonly);
		}
		// Assigning before returning keeps owner.labelProvider pointing at the provider this view
		// actually uses. The value and type factories below do the same for their own fields.
		owner.labelProvider = new SyncLabelProvider(this.getDisplay(), owner.highlightFields,owner.fieldSelection, owner.specificFields, owner.ignoredFields);
		return owner.labelProvider;
	}

	@Override
	protected ColumnLabelProvider createValueLabelProvider(ValueAdapter UNsettings, boolean readonly) {
		if (owner == null) {
			return super.createValueLabelProvider(UNsettings, readonly);
		}
		owner.tableLabelProvider = new SyncTableLabelProvider(this.getDisplay(), UNsettings,owner.highlightFields,owner.fieldSelection, owner.specificFields, owner.ignoredFields);
		return owner.tableLabelProvider;
	}

	@Override
	protected ColumnLabelProvider createTypeLabelProvider(ValueAdapter ua) {
		if (owner == null) {
			return super.createTypeLabelProvider(ua);
		}
		owner.treeLabelProvider = new SyncTreeLabelProvider(this.getDisplay(), ua,owner.highlightFields,owner.fieldSelection, owner.specificFields, owner.ignoredFields);
		return owner.treeLabelProvider;
	}

}
