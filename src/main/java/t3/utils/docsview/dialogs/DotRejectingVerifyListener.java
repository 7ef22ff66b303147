package t3.utils.docsview.dialogs;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * Ensures the user is not permitted to enter a '.' in
 * the name.
 */
class DotRejectingVerifyListener implements VerifyListener {

	final AddFieldDialog owner;

	DotRejectingVerifyListener(AddFieldDialog owner) {
		this.owner = owner;
	}


	@Override
	public void verifyText(VerifyEvent ve) {
		// any value that contains a '.' will not be accepted
		if (ve.text.indexOf('.') >= 0)
			ve.doit = false;
	}
}
