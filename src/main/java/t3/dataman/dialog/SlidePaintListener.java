/*
 * Paints the view's current scaled image at the canvas origin on each paint event, so replacing
 * imageView.image and redrawing is enough to show a new slide.
 */
package t3.dataman.dialog;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class SlidePaintListener implements PaintListener {
  final SplashContent dialog;
  
  final SlideImageView imageView;
  
  SlidePaintListener(SlideImageView imageView, SplashContent dialog) {
    this.imageView = imageView;
    this.dialog = dialog;
  }
  
  @Override
  public void paintControl(PaintEvent e) {
    e.gc.drawImage(this.imageView.image, 0, 0);
  }
}
