/*
 * Shows the current slide's picture on a fixed-size canvas. It keeps the unscaled baseImage and a
 * scaled copy in image, which the paint listener draws. loadSlide replaces both from the slide's
 * classpath resource. resize computes a 16:9 size from the new width and rescales from baseImage,
 * so the picture is always scaled from the original. dispose frees both images.
 */
package t3.dataman.dialog;

import com.google.common.io.ByteSource;
import com.google.common.io.Resources;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.pmw.tinylog.Logger;

import app.utils.OperatingSystem;

public class SlideImageView extends Composite {
  private Canvas canvas;
  
  Image image;
  
  private Image baseImage;
  
  int width;
  
  int height;
  
  final SplashContent owner;
  
  public SlideImageView(SplashContent owner, Composite parent, int style, int width, int height) {
    super(parent, style);
    this.owner = owner;
    // A blank placeholder gives loadSlide and dispose valid images to free before any slide is
    // loaded.
    this.baseImage = new Image(getDisplay(), width, height);
    this.image = scaleImage(this.baseImage, width, height);
    this.width = width;
    this.height = height;
    this.canvas = new Canvas(this, SWT.NONE);
    this.canvas.setSize(width, height);
    this.canvas.addPaintListener(new SlidePaintListener(this, owner));
  }

  
  public void loadSlide(int slideIndex) {
    this.image.dispose();
    this.baseImage.dispose();
    // The slide's image path is resolved on the classpath through Guava's Resources.
    ByteSource bs = Resources.asByteSource(Resources.getResource(((SlideInfo)this.owner.slides.get(Integer.valueOf(slideIndex))).getImagePath()));
    try (InputStream is = bs.openStream()) {
      this.baseImage = new Image(getDisplay(), is);
      this.image = scaleImage(this.baseImage, this.width, this.height);
    } catch (IOException e) {
      Logger.error(e, "Couldn't update image");
    } 
  }
  
  private Image scaleImage(Image image, int width, int height) {
    Image scaled = new Image(getDisplay(), width, height);
    GC gc = new GC(scaled);
    gc.setAntialias(SWT.ON);
    gc.setInterpolation(SWT.HIGH);
    // Stretches the whole source into the target size, so the source's aspect ratio is not kept.
    gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height, 0, 0, width, height);
    gc.dispose();
    return scaled;
  }
  
  public void resize(Point newSize) {
    this.width = OperatingSystem.isWindows() ? (newSize.x - 40) : (newSize.x - 20);
    // The height is the width times 9/16. For example, a new width of 680 outside Windows gives
    // 660, and 660 × 0.5625 = 371.25, which rounds to 371.
    this.height = (int)Math.round(this.width * 0.5625D);
    this.canvas.setSize(this.width, this.height);
    this.image.dispose();
    this.image = scaleImage(this.baseImage, this.width, this.height);
  }
  
  @Override
  public void dispose() {
    this.image.dispose();
    this.baseImage.dispose();
    super.dispose();
  }
}
