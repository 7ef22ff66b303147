/*
 * Copies the bucket size text box into the model after every edit.
 */
package t3.dataman.index;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class BucketSizeListener implements ModifyListener {
	final IndexEditor view;
	
	BucketSizeListener(final IndexEditor view) {
		this.view = view;
	}
	
	@Override
	public void modifyText(final ModifyEvent e) {
		final String text = view.bucketSizeText.getText();
		
		// Empty text clears the size to null. Text that parses as an int is stored as an Integer,
		// and anything else, such as "12a", is stored as the raw string.
		if (!text.isEmpty()) {
			try {
				view.model.setBucketSize(Integer.parseInt(view.bucketSizeText.getText()));
			} catch (final NumberFormatException ex) {
				view.model.setBucketSize(view.bucketSizeText.getText());
			}
		}
		else
			view.model.setBucketSize(null);
	}
}
