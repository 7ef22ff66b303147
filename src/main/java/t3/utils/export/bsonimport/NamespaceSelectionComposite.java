package t3.utils.export.bsonimport;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

/**
 * The database and collection area of the archive import panel. Its background, which the drop
 * highlighter changes, is mirrored onto the panel's connection status, so the whole drop target
 * shows the same color.
 */
class NamespaceSelectionComposite extends Composite {
	final ArchiveImportPanel owner;

	NamespaceSelectionComposite( final ArchiveImportPanel owner, final Composite parent, final int style ) {
		super( parent, style );
		this.owner = owner;
	}

	@Override
	public void setBackground( final Color color ) {
		// The panel may not have its connection status yet. Until it does, only this area takes
		// the color.
		if ( owner.connectionHolder != null ) {
			owner.connectionHolder.setBackground( color );
		}
		super.setBackground( color );
	}
}
