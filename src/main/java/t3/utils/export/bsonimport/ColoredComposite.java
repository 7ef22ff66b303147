/*
 * Composite that copies every background color it receives onto the owning page's backgroundPanel
 * before applying it to itself, so both areas match.
 */
package t3.utils.export.bsonimport;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

class ColoredComposite extends Composite {
	final ImportCollectionPage owner;

	ColoredComposite( final ImportCollectionPage owner, final Composite parent, final int style ) {
		super( parent, style );
		this.owner = owner;
	}

	@Override
	public void setBackground( final Color color ) {
		owner.backgroundPanel.setBackground( color );
		super.setBackground( color );
	}
}
