/*
 * Shows a Markdown string in a modeless, resizable window. It renders HTML in an SWT Browser when
 * one can be created, and otherwise shows cleaned plain text in a CodeEditor. The static
 * browserUnavailable flag is shared by all instances: the first SWTError while creating or filling
 * a browser sets it, and later dialogs go straight to the text path. createDialogArea chooses the
 * path, a single Close button ends the dialog, and initializeBounds makes the first computed size
 * the minimum.
 */
package t3.utils.gui.dialog;

import com.github.rjeschke.txtmark.DefaultDecorator;
import com.github.rjeschke.txtmark.Processor;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.utils.editor.CodeEditor;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/**
 * Shows a Markdown document rendered in a browser, or as plain text when no browser is available.
 */
public class MarkupViewerDialog extends BaseDialog
{

    // STATIC VARIABLES
    private static boolean browserUnavailable = false;

    // FIELDS
    private Browser browser = null;
    /**
     * fallbackText is created only on the text path; the browser field is assigned only while
     * browserUnavailable is still false.
     */
    private CodeEditor fallbackText = null;
    private String title;
    private String markdown;

    // METHODS
    public MarkupViewerDialog( Shell shell, String title, String markdown )
    {
        super(shell);

        this.title = title;
        this.markdown = markdown;
        // MAX and RESIZE let the user enlarge the viewer, and setBlockOnOpen(false) makes open
        // return without waiting for the window to close.
        setShellStyle(
                SWT.BORDER | SWT.TITLE | SWT.CLOSE | SWT.MAX | SWT.RESIZE);
        setBlockOnOpen(false);
        setBoundsKey("MarkupViewerDialog_");
    }

    @Override
    public int open()
    {
        int result = super.open();
        if (result == Dialog.OK)
        {
            getShell().setActive();
        }
        return result;
    }

    @Override
    protected boolean isResizable()
    {
        return true;
    }

    @Override
    protected void configureShell( Shell shell )
    {
        super.configureShell(shell);
        shell.setText(title);
    }

    @Override
    protected Control createDialogArea( Composite parent )
    {
        Composite composite = (Composite) super.createDialogArea(parent);
        GridLayout gridLayout = new GridLayout(1, false);
        gridLayout.marginHeight = 5;
        gridLayout.marginWidth = 5;
        gridLayout.horizontalSpacing = 5;
        gridLayout.verticalSpacing = 5;
        composite.setLayout(gridLayout);

        // The browser gets its own bordered pane, so the whole pane can be disposed when the text
        // path is taken instead.
        Composite browserPane = new Composite(composite, SWT.BORDER);
        GridData browserPaneData = GridDataBuilder.newFilledBuilder().setGrab(true, true).create();
        browserPaneData.widthHint = 640;
        browserPaneData.heightHint = 480;
        browserPane.setLayoutData(browserPaneData);
        browserPane.setLayout(LayoutBuilder.newCompactBuilder().create());

        // This one GridData goes to whichever widget is created; its height is set per path, 480
        // for the browser or 20 lines for the editor.
        GridData textPaneData = GridDataBuilder.newFilledBuilder().setGrab(true, true).create();
        textPaneData.widthHint = 640;

        if (!browserUnavailable)
        {
            try
            {
                browser = new Browser(browserPane, SWT.NONE);
                textPaneData.heightHint = 480;
                browser.setLayoutData(textPaneData);
                // txtmark's DefaultDecorator produces HTML, which is then wrapped in a div that
                // sets the font and spacing.
                String html = Processor.process(markdown, new DefaultDecorator());
                browser.setText(
                        "<div style=\"font-family: Sans-Serif; font-size: 80%; line-height: 150%;\">"
                                + html + "</div>");
            }
            catch (SWTError error)
            {
                // The flag is static, so after one SWTError no later dialog in the process tries
                // the browser again.
                browserUnavailable = true;
            }
        }

        if (browserUnavailable)
        {
            // Disposing the pane also disposes any browser created in it before the error.
            browserPane.dispose();
            // Decorate the markup, then strip tags for readability.
            fallbackText = new CodeEditor(composite, SWT.NONE, 1824);
            // The height is 20 times the editor's own line height, e.g. 340 pixels for a 17-pixel
            // line.
            textPaneData.heightHint = 20 * fallbackText.getLineHeight();
            fallbackText.setLayoutData(textPaneData);
            // MarkupDecorator writes "<REMOVE" for headlines and images; the regex drops each such
            // tag through its next '>', stray '>' go next, &nbsp; becomes a space, and blank-line
            // runs shrink to one, so "a\n \n\nb" becomes "a\n\nb".
            String text = Processor.process(markdown, new MarkupDecorator(this))
                    .replaceAll("<REMOVE[^>]*>", "").replace(">", "").replace("&nbsp;", " ")
                    .replaceAll("\n([ ]*\n)+", "\n\n").trim();
            fallbackText.setText(text);
        }

        return composite;
    }

    @Override
    protected Control createButtonBar( Composite parent )
    {
        Control buttons = super.createButtonBar(parent);
        buttons.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.CENTER)
                .setGrab(true, false).create());
        return buttons;
    }

    @Override
    protected void createButtonsForButtonBar( Composite parent )
    {
        createButton(parent, Dialog.OK, "Close", true);
    }

    @Override
    protected void initializeBounds()
    {
        super.initializeBounds();
        // Using the first computed size as the minimum, e.g. from the 640 by 480 hints, stops the
        // window from being shrunk below it.
        getShell().setMinimumSize(getShell().getSize());
    }
}
