/*
 * Steps through a fixed list of five screenshots, chosen by operating system and screen height,
 * and shows one at a time in a label with Previous and Next buttons. currentIndex is the shared
 * state: showNext and showPrevious move it, swap the image and update the buttons. On the last
 * image Next is relabelled Finish, and pressing it closes the dialog. The button and key listeners
 * call the package-private helpers. On close, telemetry records the source, whether the last image
 * was reached, and the current image. On dispose, all tour images are removed from ImageCache
 * through a SerialExecutor.
 */
package t3.utils.gui.dialog;

import com.google.common.collect.Lists;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import app.utils.OperatingSystem;
import t3.utils.gui.ImageCache;
import t3.utils.operations.SerialExecutor;
import t3.utils.stats.Telemetry;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/**
 * Screenshot tour of the application's main features.
 */
public class FeatureTourDialog extends BaseDialog
{
    // FIELDS
    private List<String> imagePaths; // Image resource paths
    /**
     * Index into imagePaths, kept in range by callers that check hasPrevious and hasNext before
     * moving.
     */
    private int  currentIndex = 0; // current displayed image
    private final OnboardingSource source;
    /**
     * Set once the last image is shown and never cleared, so going back afterwards still reports
     * the tour as finished.
     */
    private boolean finished = false; // Whether the tour part has finished
    private Label imageLabel; // Container for tour images
    private Button previousButton;
    private Button nextButton;

    // METHODS
    public FeatureTourDialog(Shell parent, OnboardingSource source)
    {
        super(parent);
        this.source = source;

        // Screens lower than 800 pixels get the low resolution images.
        String resourceSuffix = Display.getCurrent().getClientArea().height < 800 ? "@low" : "";
        // The lower-cased enum name selects a per-platform folder in every resource path.
        String platform = OperatingSystem.get().name().toLowerCase();

        // This list order is the order the tour shows. For example, with a display client area 700
        // pixels high, every path ends in "@low.png".
        this.imagePaths = Lists.newArrayList(
            "/t3/utils/onboarding/" + platform + "/Connection_Manager" + resourceSuffix + ".png",
            "/t3/utils/onboarding/" + platform + "/Collection_Views_and_In_place_Editing" + resourceSuffix + ".png",
            "/t3/utils/onboarding/" + platform + "/IntelliShell" + resourceSuffix + ".png",
            "/t3/utils/onboarding/" + platform + "/Visual_Query_Builder" + resourceSuffix + ".png",
            "/t3/utils/onboarding/" + platform + "/SQL_Query" + resourceSuffix + ".png");
    }

    // OVERRIDE METHODS
    @Override
    protected void configureShell(Shell shell)
    {
        super.configureShell(shell);
        shell.setText("Studio 3T Feature Tour");
    }

    @Override
    protected boolean isResizable()
    {
        return false;
    }

    @Override
    protected Control createContents(Composite parent)
    {
        // Container for all widgets related to this dialog.
        Composite contents = new Composite(parent, SWT.NONE);
        contents.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, true).create());
        contents.setLayout(LayoutBuilder.newCompactBuilder().setMargins(0, 0).create());

        // This override replaces the base createContents, so dialogArea is assigned here. The
        // image label and the button bar follow it in the same contents composite.
        dialogArea = createDialogArea(contents);

        // The first image shown is the one at currentIndex, which starts at 0.
        final Image tourImage = ImageCache.getImage(imagePaths.get(currentIndex));

        imageLabel = new Label(contents, SWT.NONE);
        imageLabel.setLayoutData(GridDataBuilder.newFilledBuilder().create());
        imageLabel.setImage(tourImage);

        contents.addKeyListener(new FeatureTourKeyListener(this));

        createButtonBar(contents);

        // When the contents are disposed, the removal of each tour image from ImageCache is
        // submitted to a new SerialExecutor rather than run inside the listener.
        contents.addDisposeListener( event ->
            new SerialExecutor().submit( () ->
                imagePaths.forEach( path ->
                    ImageCache.removeImage((String) path))));

        return contents;
    }

    @Override
    public boolean close()
    {
        // Log how far the tour got.
        Telemetry.INSTANCE.logOnboardingWindowDetails(
                source.toString(), finished, imagePaths.get(currentIndex), currentIndex);
        // Telemetry is logged before super.close, so currentIndex and finished still hold their
        // last values. Both Escape in the key listener and Finish in showNext close through here.
        return super.close();
    }

    @Override
    public Control createButtonBar(Composite parent)
    {
        Composite buttons = new Composite(parent, SWT.NONE);
        buttons.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());
        buttons.setLayout(LayoutBuilder.newCompactBuilder().setColumnCount(2).setMakeColumnsEqualWidth(false)
                .setSpacing(4, 4).setMargins(4, 4).create());
        buttons.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

        previousButton = new Button(buttons, SWT.PUSH);
        previousButton.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.END, SWT.CENTER)
                .setGrab(true, false).setHints(101, -1).create());
        previousButton.setText("Previous");
        previousButton.addSelectionListener(new PreviousButtonListener(this));
        // Each button's state starts from the current index, so at index 0 Previous is disabled.
        previousButton.setEnabled(hasPrevious());

        nextButton = new Button(buttons, SWT.PUSH);
        nextButton.setLayoutData(GridDataBuilder.newBuilder().setHints(101, -1).create());
        nextButton.setText("Next");
        nextButton.addSelectionListener(new NextButtonListener(this));
        nextButton.setEnabled(hasNext());

        return buttons;
    }

    // HELPER METHODS
    final boolean hasPrevious()
    {
        return currentIndex > 0;
    }

    final boolean hasNext()
    {
        // With five paths, hasNext is true for indexes 0 to 3 and false at 4.
        return currentIndex < imagePaths.size() - 1;
    }

    final void showNext()
    {
        // This branch runs when Next reads Finish: pressing it on the last image closes the dialog
        // instead of advancing.
        if (!hasNext())
        {
            this.close();
            return;
        }

        currentIndex++;

        Image tourImage = ImageCache.getImage(imagePaths.get(currentIndex));
        imageLabel.setImage(tourImage);

        // On reaching the last image the tour counts as finished, Next becomes Finish, and
        // resizeToContents is called after the label change.
        if(!hasNext())
        {
            finished = true;

            nextButton.setText("Finish");
            resizeToContents();
        }
        // After any advance there is an earlier image, so Previous is enabled unconditionally.
        previousButton.setEnabled(true);
    }

    final void showPrevious()
    {
        // This method does not check bounds; callers invoke it only when hasPrevious is true,
        // either through the enabled button or through the key listener.
        currentIndex--;

        Image tourImage = ImageCache.getImage(imagePaths.get(currentIndex));
        imageLabel.setImage(tourImage);

        previousButton.setEnabled(hasPrevious());
        nextButton.setEnabled(true);
        // finished stays true after going back, so once the end has been reached every backward
        // step resets the label to Next and resizes.
        if(finished)
        {
            nextButton.setText("Next");
            resizeToContents();
        }
    }
}
