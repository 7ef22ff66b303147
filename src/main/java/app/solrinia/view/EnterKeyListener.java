/*
 * Opens details for the selected tree entry when Return or keypad Enter is pressed, and does
 * nothing while the page has no analysis result.
 */
package app.solrinia.view;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class EnterKeyListener extends KeyAdapter {
  final ResultPage page;

  EnterKeyListener(ResultPage page) {
	this.page = page;
  }

  @Override
  public void keyPressed(KeyEvent e) {

	if (e.keyCode == 13 // RETURN
			|| e.keyCode == SWT.KEYPAD_CR) {
	  if (page.result == null) {
		return; // no data
	  }
	  page.openSelected();
	}
  }
}
