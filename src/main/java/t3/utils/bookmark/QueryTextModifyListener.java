/*
 * Clears the owner's current bookmark on every edit of the watched text, so a changed query no
 * longer counts as that bookmark.
 */
package t3.utils.bookmark;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class QueryTextModifyListener implements ModifyListener {
	final CollectionView owner;
	QueryTextModifyListener(CollectionView owner) {
	    this.owner = owner;
	}
	@Override
	public void modifyText(ModifyEvent evt) {
		owner.setBookmark(null);
	}				
}
