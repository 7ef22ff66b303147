/*
 * Shows the non-commercial licence terms as wrapped paragraphs and allows OK only after the user
 * ticks a confirmation checkbox. open refreshes user and licence state in AppSettings before the
 * dialog appears. createDialogArea builds a bold font used for headings and the checkbox, and
 * configureShell registers FontDisposeListener to free it with the shell.
 * createButtonsForButtonBar disables OK, and ConfirmCheckListener re-enables it through the public
 * getButton whenever the checkbox changes.
 */
package t3.common.lic.dialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

import app.utils.ExternalLink;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.settings.AppSettings;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class NonCommercialDialog extends BaseDialog {

    /**
     * Bold variant of the area's font, owned here and disposed by FontDisposeListener; null when
     * no font data was available, in which case headings and checkbox keep the default font.
     */
    Font labelFont = null;
    /**
     * Package-visible so ConfirmCheckListener can read its selection.
     */
    Button confirmCheckbox;

    public NonCommercialDialog(Shell shell) {
        super(shell);

    }

    @Override
    public int open() {
        // Refreshes settings before super.open creates and shows the widgets.
        AppSettings.getInstance().refreshUserDetails();
        AppSettings.getInstance().refreshLicenseState();

        return super.open();
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Non-Commercial License");
        // Tying disposal to the shell frees the font however the dialog closes.
        shell.addDisposeListener(new FontDisposeListener(this));
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);
        // Create a bold font for labels
        FontData[] fontDatas = composite.getFont().getFontData();
        // Only the first FontData entry is used; an empty array leaves labelFont null.
        if (fontDatas.length > 0) {
            labelFont = new Font(Display.getDefault(), fontDatas[0].getName(), fontDatas[0].getHeight(), SWT.BOLD);
        }
        // The 550 width hint sets the wrap width for the paragraphs; without it the wrapping
        // labels would lay out on one line.
        composite.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.FILL).hint(550, SWT.DEFAULT).grab(true, true).create());
        // One column with 10-pixel margins and 20-pixel gaps between rows.
        composite.setLayout(LayoutBuilder.builder().numColumns(1).equalWidth(false).margins(10, 10).spacing(20, 20).create());

        // Headings pass true to use the bold font; body paragraphs pass false.
        this.addParagraph(composite, true, "Are you working on a genuinely non-commercial project?");
        this.addParagraph(composite, false,
                "The Non-Commercial edition of Studio 3T software may not be used for commercial, non-profit, or revenue-generating activities. It can only be used for non-commercial tasks (e.g. hobby projects, education, academic projects, not-paid-for open-source development, etc).");
        this.addParagraph(composite, false,
                "If you use Studio 3T for commercial work, you need a commercial license. As a rule of thumb, if you receive money for the work for which you use Studio 3T, be it directly via a salary or a consulting fee, or indirectly via (current or potential or future) revenue from your software, you are a commercial user.");
        this.addParagraph(composite, true, "What sort of cases are not covered by the Non-Commercial license?");
        this.addParagraph(composite, false, " - You’re using Studio 3T to work on your company’s project from home on your personal machine. \n"
                + " - You’re a student and you occasionally use Studio 3T for paid freelance work. \n"
                + " - You’re using Studio 3T for a side-project and you’re being paid for it, in full or in part.\n"
                + " - You’re using Studio 3T to work on a project for a not-for-profit organisation. \n"
                + " - You’re using Studio 3T for training purposes at a commercial (or not-for-profit) organisation.\n\n");
        this.addParagraph(composite, false,
                "In all such cases and variants thereof, the Non-Commercial license is NOT sufficient. You will need to purchase an appropriate commercial license for all these cases.");
        this.addParagraph(composite, true, "Not sure?");
        // Contact link with the e-mail address
        Link link = new Link(composite, SWT.WRAP);
        // The anchor text and the mailto href both use the same contact address from ExternalLink.
        link.setLayoutData(GridDataBuilder.builder().align(SWT.LEFT, SWT.CENTER).grab(true, false).create());
        String linkText = "If you’re unsure whether you qualify for a Non-Commercial license please get in touch via <a href=\"mailto:" + ExternalLink.LEGACY_NONCOMM_EMAIL
                + "\">" + ExternalLink.LEGACY_NONCOMM_EMAIL + "</a> and explain your situation and we can advise you whether a Non-Commercial license is applicable in your case.";
        link.setText(linkText);
        SwtUtils.addCopyMenu(link);

        // Empty spacer label
        new Label(composite, SWT.NONE);

        // Create the final confirmation check box
        confirmCheckbox = new Button(composite, SWT.CHECK | SWT.WRAP);
        confirmCheckbox.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
        // The checkbox is bold when the font exists, like the headings.
        if (labelFont != null) {
            confirmCheckbox.setFont(labelFont);
        }
        confirmCheckbox.setText("I confirm that I will never use my Studio 3T Non-Commercial license for any project that has a wholly or partially commercial objective.");
        // Each toggle re-evaluates whether OK is enabled.
        confirmCheckbox.addSelectionListener(new ConfirmCheckListener(this));

        return composite;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // The default buttons must exist before OK can be looked up and disabled; the checkbox
        // starts unchecked, so OK starts disabled to match.
        super.createButtonsForButtonBar(parent);

        // Disable the OK button until they check "confirmCheckbox"
        this.getButton(IDialogConstants.OK_ID).setEnabled(false);
    }

    /**
     * Open to the checkbox listener, which enables OK.
     */
    @Override
    public Button getButton(int id) {
        // Widens Dialog.getButton from protected to public.
        return super.getButton(id);
    }

    /**
     * Adds one wrapping, left-aligned label per call; bold is applied only when requested and
     * labelFont exists.
     */
    private void addParagraph(Composite composite, boolean bold, String contents) {
        Label label = new Label(composite, SWT.WRAP);
        label.setLayoutData(GridDataBuilder.builder().align(SWT.LEFT, SWT.CENTER).grab(true, false).create());
        label.setText(contents);
        if (bold && null != labelFont) {
            label.setFont(labelFont);
        }
    }
}
