/*
 * Moves the navigation bar back one slide, wrapping to the last, when a mouse button goes down on
 * the label it is attached to.
 */
package t3.dataman.dialog;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class PreviousClickListener extends MouseAdapter {
  final SplashContent dialog;
  
  final NavigationBar navigationBar;
  
  PreviousClickListener(NavigationBar navigationBar, SplashContent dialog) {
    this.navigationBar = navigationBar;
    this.dialog = dialog;
  }
  
  public void mouseDown(MouseEvent e) {
    this.navigationBar.selectPrevious();
  }
}
