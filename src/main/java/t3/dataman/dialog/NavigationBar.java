/*
 * Builds the navigation row under a slide show: a previous arrow, up to ten bullet labels, a next
 * arrow and a Close link. It tracks currentIndex, the slide being shown. It shares state with its
 * SplashContent owner: it creates the owner's bulletContainer, fills owner.bullets keyed by index,
 * reads owner.slides for the count, and calls owner.showSlide to display a slide. A move goes
 * through changeSelection, which idles the old bullet, and then selectSlide, which marks the new
 * bullet and shows its slide. Mouse, key and focus listeners created here are each given this bar
 * and the owner.
 */
package t3.dataman.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

import app.utils.OperatingSystem;
import t3.utils.gui.ImageCache;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class NavigationBar extends Composite {
  private Label previousButton;
  
  private Label nextButton;
  
  StyledText closeLink;
  
  /**
   * Index of the slide whose bullet is active; selectPrevious and selectNext step from it.
   */
  int currentIndex;
  
  private Image arrowLeftImage = ImageCache.getImage("/t3/galleries/arrow_left.png");
  
  private Image arrowRightImage = ImageCache.getImage("/t3/galleries/arrow_right.png");
  
  private Image bulletIdleImage = ImageCache.getImage("/t3/galleries/bullet_white.png");
  
  private Image bulletActiveImage = ImageCache.getImage("/t3/galleries/bullet_green.png");
  
  final SplashContent owner;
  
  public NavigationBar(SplashContent owner, Composite parent, int style) {
    super(parent, style);
    this.owner = owner;
    this.previousButton = new Label(this, SWT.NONE);
    this.previousButton.setImage(this.arrowLeftImage);
    this.previousButton.setBackground(new Color(getDisplay(), 255, 255, 255));
    this.previousButton.setCursor(new Cursor(getDisplay(), SWT.CURSOR_HAND));
    this.previousButton.addMouseListener(new PreviousClickListener(this, owner));
    // The container belongs to the owner but is created here, and it must exist before addBullet
    // places labels in it.
    owner.bulletContainer = new Composite(this, SWT.NONE);
    owner.bulletContainer.setBackground(new Color(getDisplay(), 255, 255, 255));
    // Ten bullet labels always exist, keyed 0 to 9, so updateBullets can toggle them later. For
    // example, with 4 slides, bullets 0 to 3 are shown and 4 to 9 are hidden and excluded from
    // layout.
    for (int i = 0; i < owner.slides.size(); i++) {
      addBullet(i, true);
    }
    for (int j = owner.slides.size(); j < 10; j++)
      addBullet(j, false); 
    // One column per slide keeps the visible bullets on a single row.
    owner.bulletContainer.setLayout(
        LayoutBuilder
        .swtDefaults()
        .numColumns(owner.slides.size())
        .create());
    // This shows slide 0 through the owner before the next button exists, so the owner's image
    // view and description label must already be built.
    selectSlide(0);
    this.nextButton = new Label(this, SWT.NONE);
    this.nextButton.setImage(this.arrowRightImage);
    this.nextButton.setBackground(new Color(getDisplay(), 255, 255, 255));
    this.nextButton.setCursor(new Cursor(getDisplay(), SWT.CURSOR_HAND));
    this.nextButton.addMouseListener(new SelectNextListener(this, owner));
    this.closeLink = new StyledText(this, SWT.NONE);
    this.closeLink.setText("Close");
    FontData[] fds = this.closeLink.getFont().getFontData();
    // Keeps the default font family but uses 15 points on macOS and 12 elsewhere.
    this.closeLink.setFont(new Font(Display.getDefault(), fds[0].getName(), OperatingSystem.isMac() ? 15 : 12, SWT.NORMAL));
    StyleRange styleRange = new StyleRange();
    styleRange.start = 0;
    // A length of 5 covers exactly "Close"; the range must change if the text does.
    styleRange.length = 5;
    styleRange.underline = true;
    this.closeLink.setStyleRange(styleRange);
    this.closeLink.setForeground(new Color(getDisplay(), 107, 158, 5));
    this.closeLink.setBackground(new Color(getDisplay(), 255, 255, 255));
    this.closeLink.setCursor(new Cursor(getDisplay(), SWT.CURSOR_HAND));
    this.closeLink.addMouseListener(new CloseListener(this, owner));
    this.closeLink.addMouseTrackListener(new HoverColorListener(this, owner));
    this.closeLink.addListener(SWT.FocusIn, new FocusShellListener(this, owner));
    // Spanning all three columns of the bar's layout puts Close on its own row below the arrows
    // and bullets.
    this.closeLink.setLayoutData(GridDataBuilder.swtDefaults()
        .span(3, 1)
        .align(SWT.CENTER, SWT.CENTER)
        .create());
    // Registered on the whole shell rather than on this bar.
    getShell().addKeyListener(new KeyNavListener(this, owner));
  }
  
  /**
   * Reapplies shown or hidden state after the slide count changes; bullet images and currentIndex
   * are left as they are.
   */
  public void updateBullets() {
    for (int i = 0; i < owner.slides.size(); i++) {
      Label bullet = (Label)owner.bullets.get(Integer.valueOf(i));
      bullet.setVisible(true);
      bullet.setLayoutData(GridDataBuilder.swtDefaults().exclude(false).create());
    } 
    for (int j = owner.slides.size(); j < 10; j++) {
      Label bullet = (Label)owner.bullets.get(Integer.valueOf(j));
      bullet.setVisible(false);
      bullet.setLayoutData(GridDataBuilder.swtDefaults().exclude(true).create());
    } 
    owner.bulletContainer.setLayout(
        LayoutBuilder
        .swtDefaults()
        .numColumns(owner.slides.size())
        .create());
  }
  
  private void addBullet(int index, boolean visible) {
    Label label = new Label(owner.bulletContainer, SWT.NONE);
    label.setImage(this.bulletIdleImage);
    label.setBackground(new Color(getDisplay(), 255, 255, 255));
    label.setCursor(new Cursor(getDisplay(), SWT.CURSOR_HAND));
    label.addMouseListener(new LabelClickListener(this));
    label.setVisible(visible);
    label.setLayoutData(GridDataBuilder.swtDefaults().exclude(!visible).create());
    owner.bullets.put(Integer.valueOf(index), label);
  }
  
  /**
   * Wraps from the first slide to the last: with 4 slides, index 0 goes to 3.
   */
  final void selectPrevious() {
    changeSelection(this.currentIndex, (this.currentIndex == 0) ? (owner.slides.size() - 1) : (this.currentIndex - 1));
  }
  
  /**
   * Wraps from the last slide to the first: with 4 slides, index 3 goes to 0.
   */
  final void selectNext() {
    changeSelection(this.currentIndex, (this.currentIndex == owner.slides.size() - 1) ? 0 : (this.currentIndex + 1));
  }
  
  public void showFirstSlide() {
    // Selects this version in the version list; versionList must be set for "What's new"
    // mode.
    if (owner.type == DialogMode.WHATS_NEW)
      owner.versionList.setSelectedOption(owner.version); 
    // All bullets are idled first, so selectSlide alone is enough here and changeSelection is not
    // needed.
    resetBullets();
    selectSlide(0);
  }
  
  /**
   * Does not idle the previous bullet; moves from one slide to another should go through
   * changeSelection.
   */
  public void selectSlide(int newIndex) {
    this.currentIndex = newIndex;
    ((Label)owner.bullets.get(Integer.valueOf(newIndex))).setImage(this.bulletActiveImage);
    owner.showSlide(newIndex);
  }
  
  public void changeSelection(int oldIndex, int newIndex) {
    ((Label)owner.bullets.get(Integer.valueOf(oldIndex))).setImage(this.bulletIdleImage);
    selectSlide(newIndex);
  }
  
  public void resetBullets() {
    for (Label bullet : owner.bullets.values())
      bullet.setImage(this.bulletIdleImage); 
  }
}
