/*
 * Builds the content of the Features or What's New splash: a header, a slide image, an optional
 * description and the navigation bar, stacked in one column. The constructor picks slides by mode
 * and keeps at most ten, keyed 0 to 9. It builds the child widgets in an order that later steps
 * rely on, because NavigationBar's constructor shows slide 0 through showSlide. Package-private
 * fields such as slides, bullets, bulletContainer, headerLabel and versionList are shared with the
 * navigation bar and the other helpers in this package.
 */
package t3.dataman.dialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

import t3.common.license.Version;
import t3.dataman.actions.AppWindow;
import app.utils.OperatingSystem;
import t3.utils.gui.ListPanel;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class SplashContent extends Composite {
  Map<Integer, SlideInfo> slides = new HashMap<>();
  
  /**
   * Filled by NavigationBar with one label for each index from 0 to 9.
   */
  Map<Integer, Label> bullets = new HashMap<>();
  
  private final int MAX_SLIDES = 10;
  
  Version version;
  
  DialogMode type;
  
  /**
   * Read by NavigationBar.showFirstSlide in What's New mode.
   */
  ListPanel versionList;
  
  private boolean startMainWindowOnClose;
  
  private SplashHeaderPanel headerPanel;
  
  Label headerLabel;
  
  private SlideImageView imageView;
  
  private Label descriptionLabel;
  
  NavigationBar navigationBar;
  
  Composite bulletContainer;
  
  public SplashContent(Composite parent, int style, DialogMode type, Version version, boolean startMainWindowOnClose) {
    super(parent, style);
    this.version = version;
    this.type = type;
    this.startMainWindowOnClose = startMainWindowOnClose;
    List<SlideInfo> configuredSlides;
    switch (type) {
      case FEATURES:
        getShell().setText("Features");
        configuredSlides = SplashConfigs.getFeatures().getSlides();
        break;
      case WHATS_NEW: {
        getShell().setText("What's New");
        WhatsNewEntry tmp = SplashConfigs.findWhatsNew(version);
        if (tmp == null) {
          // Also reached when the what's-new config failed to load, because findWhatsNew returns
          // null in both cases.
          throw new IllegalStateException("Couldn't find \"What's New\" configuration for version " + String.valueOf(version));
        }
        configuredSlides = tmp.getSlides();
        break;
      }
      default:
        throw new IllegalArgumentException("Invalid splashType: " + String.valueOf(type));
    }
    // Keeps at most ten slides, matching the ten bullets; with 12 configured slides, only 0 to 9
    // are kept.
    for (int i = 0; i < Math.min(configuredSlides.size(), 10); i++) {
      this.slides.put(Integer.valueOf(i), configuredSlides.get(i));
    }
    setLayout(LayoutBuilder
        .swtDefaults()
        .numColumns(1)
        .extendedMargins(10, 10, 10, 10)
        .create());
    setSize(getParent().getSize());
    this.headerPanel = new SplashHeaderPanel(this, this, SWT.NONE);
    this.headerPanel.setLayout(
        LayoutBuilder
        .fillDefaults()
        .numColumns(1)
        .extendedMargins(0, 0, 0, 10)
        .create());
    this.headerPanel.setLayoutData(
        GridDataBuilder
        .fillDefaults()
        .align(SWT.FILL, SWT.FILL)
        .hint(0, 120)
        .grab(true, false)
        .create());
    this.headerPanel.setBackground(new Color(getDisplay(), 255, 255, 255));
    // The initial canvas is 640 × 360, a 16:9 shape that matches SlideImageView.resize.
    this.imageView = new SlideImageView(this, this, SWT.BORDER, 640, 360);
    this.imageView.setLayoutData(
        GridDataBuilder
        .fillDefaults()
        .align(SWT.CENTER, SWT.CENTER)
        .grab(true, false)
        .create());
    // The description label exists only in Features mode, and showSlide checks the same mode
    // before using it.
    if (type == DialogMode.FEATURES) {
      this.descriptionLabel = new Label(this, 16777280);
      this.descriptionLabel.setLayoutData(
          GridDataBuilder
          .fillDefaults()
          .align(SWT.CENTER, SWT.CENTER)
          .grab(true, true)
          .create());
      // Reads the header label's font, so headerLabel must already be assigned once the header
      // panel above is built.
      FontData[] fds = this.headerLabel.getFont().getFontData();
      this.descriptionLabel.setFont(new Font(Display.getDefault(), fds[0].getName(), OperatingSystem.isMac() ? 15 : 12, SWT.NORMAL));
      this.descriptionLabel.setBackground(new Color(getDisplay(), 255, 255, 255));
    } 
    // The bar is created last because its constructor shows slide 0, which needs imageView and, in
    // Features mode, descriptionLabel.
    this.navigationBar = new NavigationBar(this, this, SWT.NONE);
    this.navigationBar.setLayout(
        LayoutBuilder
        .fillDefaults()
        .numColumns(3)
        .extendedMargins(0, 0, (type == DialogMode.FEATURES) ? 0 : 10, 0)
        .equalWidth(false)
        .create());
    this.navigationBar.setLayoutData(
        GridDataBuilder
        .fillDefaults()
        .align(SWT.CENTER, SWT.CENTER)
        .hint(0, 30)
        .grab(true, false)
        .create());
    this.navigationBar.setBackground(new Color(getDisplay(), 255, 255, 255));
  }
  
  final void showSlide(int slideIndex) {
    // The header label is hidden while its text changes and the header is laid out again, then
    // shown once the layout is done.
    this.headerLabel.setVisible(false);
    this.headerLabel.setText(((SlideInfo)this.slides.get(Integer.valueOf(slideIndex))).getHeaderText());
    this.headerPanel.layout();
    this.headerLabel.setVisible(true);
    this.imageView.loadSlide(slideIndex);
    // Redraws the whole canvas area, and update paints it at once, so the new image appears before
    // the relayout below.
    this.imageView.redraw(0, 0, this.imageView.width, this.imageView.height, true);
    this.imageView.update();
    if (this.type == DialogMode.FEATURES)
      this.descriptionLabel.setText(((SlideInfo)this.slides.get(Integer.valueOf(slideIndex))).getDescription()); 
    layout();
  }
  
  public void close() {
    getShell().close();
    startMainWindow();
  }

  /**
   * Runs the main window's start work when the splash was shown at launch; closing the splash
   * by its title bar does the same as its close button.
   */
  void startMainWindow() {
    if (this.startMainWindowOnClose)
      AppWindow.getInstance().startup(); 
  }

  
  public NavigationBar getNavigationBar() {
    return this.navigationBar;
  }

  
  public SlideImageView getImageView() {
    return this.imageView;
  }
}
