/*
 * Offers to send a crash report built from the log that CrashHandler reads. create wires the three
 * custom buttons once the inherited create has built them. Review Details toggles an editor that
 * shows the log, and the user can edit it there. Send builds a BSON document of application and
 * system facts plus the log split into entries, and hands it to ErrorReporter. Whether the editor
 * exists decides which log text is sent: the editor's text if present, otherwise a filtered fresh
 * read of the log.
 */
package t3.utils.gui.dialog;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.utils.online.ErrorReporter;
import t3.common.crash.CrashHandler;
import app.utils.OperatingSystem;
import app.utils.AppSupport;
import t3.utils.editor.CodeEditor;
import t3.utils.settings.AppSettings;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.GridDataBuilder;

public class CrashReportDialog extends BaseDialog {
	public CrashReportDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * Set by the send listener so that a repeated Send cannot send the report twice.
	 */
	boolean reportSent = false;

	private Composite contentComposite;
	Composite detailsComposite;
	private String crashText;
	private CodeEditor logText;

	/**
	 * getButton looks buttons up by id, so createButtonsForButtonBar and create must use these
	 * same values.
	 */
	private final int sendButtonId = 30;
	private final int dontSendButtonId = 31;
	private final int reviewButtonId = 32;

	@Override
	public void create() {
		// The buttons exist only after super.create, so the getButton calls below depend on this
		// order.
		super.create();

		setTitle("Application has crashed");

		Button sendButton = getButton(sendButtonId);
		sendButton.addSelectionListener(new SendSelectionListener(this));

		Button dontSendButton = getButton(dontSendButtonId);
		dontSendButton.addSelectionListener(new DontSendSelectionListener(this));

		Button reviewDetailsButton = getButton(reviewButtonId);
		// Sets the exact text that the review toggle compares against when flipping its label.
		reviewDetailsButton.setText("Review Details");
		reviewDetailsButton.addSelectionListener(new ReviewToggleListener(this, reviewDetailsButton));

		sendButton.forceFocus();
	}


	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		if (OperatingSystem.isWindows()) {
			createButton(parent, sendButtonId, "Send", true);
			createButton(parent, dontSendButtonId, "Don't Send", false);
			createButton(parent, reviewButtonId, "Review Details", false);
		}
		else {
			// Other platforms use the reverse button order
			createButton(parent, reviewButtonId, "Review Details", false);
			createButton(parent, dontSendButtonId, "Don't Send", false);
			createButton(parent, sendButtonId, "Send", true);
		}
	}

	/**
	 * Called by the review toggle only while no details area exists, so each opening rebuilds the
	 * editor and reads the log again. If the read fails, the editor shows a short notice and
	 * crashText keeps its earlier value, which is null on a first failure. sendReport then leaves
	 * out the report field.
	 */
	final void createDetailsArea() {
		detailsComposite = new Composite(contentComposite, 4);

		logText = new CodeEditor(
			detailsComposite, 2134, 10);

		detailsComposite.setLayout(LayoutBuilder.swtDefaults().numColumns(1).create());
		detailsComposite.setLayoutData(GridDataBuilder.fillDefaults()
			.align(SWT.FILL, SWT.FILL)
			.grab(true, true)
			.minSize(0, 300)
			.indent(5, 0)
			.create());

		try {
			crashText = CrashHandler.getInstance().readLog();
			logText.setText(crashText);
		}
		catch (IOException ioe) {
			Logger.error("Could not retrieve global crash exception\n" + ioe);
			logText.setText("Could not retrieve global crash exception.");
		}

		logText.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).create());

		resizeToContents();
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		contentComposite = new Composite(parent, 4);

		contentComposite.setLayout(LayoutBuilder.swtDefaults().numColumns(1).margins(5, 5).create());
		contentComposite.setLayoutData(GridDataBuilder.fillDefaults()
			.indent(0, 5)
			.align(SWT.FILL, SWT.FILL)
			.span(1, 1)
			.grab(true, true)
			.create());

		Label description = new Label(contentComposite, SWT.NONE);
		description.setLayoutData(GridDataBuilder.fillDefaults()
			.indent(5, 5)
			.align(SWT.LEFT, SWT.CENTER)
			.span(1, 1)
			.grab(false, false)
			.create());
		description.setText("Example App crashed unexpectedly last time.\n\nPlease click 'Send' below to send a crash report to Example Corp to help us fix and improve this issue.\nYou can review the crash report before sending it and remove any sensitive details you may not wish\nto send by clicking 'Review Details' below.");

		Link privacyLink = new Link(contentComposite, 524288);
		privacyLink.setText("<a href=\"https://vendor.example/privacy-policy/\">View privacy policy</a>");
		privacyLink.addSelectionListener(new PrivacyLinkListener(this));
		privacyLink.setLayoutData(GridDataBuilder.fillDefaults().indent(5, 0).create());

		return contentComposite;
	}

	/**
	 * Collects application, license and OS facts, with "unknown" filling in for any missing system
	 * property.
	 */
	final void sendReport() {
		Document doc = new Document()
			.append("app", AppSupport.getName())
			.append("edition", AppSupport.getEffectiveLicense().toString())
			.append("version", AppSupport.getLicenseInfo().getVersion())
			.append("licenseType", AppSupport.getPrimaryLicense().getName())
			.append("firstInstalledVersion", AppSettings.getInstance().getFirstInstalledAppVersion())
			.append("os", OperatingSystem.get().toString())
			.append("osName", System.getProperty("os.name", "unknown"))
			.append("osArch", System.getProperty("os.arch", "unknown"))
			.append("osVersion", System.getProperty("os.version", "unknown"));

		Object eventDetails = null;

		// For non-blank editor text, which the user may have edited, each entry becomes
		// {"entry-N": lines} with N counting from 0. Three entries give entry-0, entry-1 and
		// entry-2.
		if (logText != null && ! StringUtils.isBlank(logText.getText())) {
			List<List<String>> entries = splitLogEntries(logText.getText());
			int index = 0;
			BasicDBList stack =new BasicDBList();
			for (List<String> entry : entries) {
				BasicDBObject obj = new BasicDBObject("entry-" + index++, entry);
				stack.add(obj);
			}

			doc.append("stackTrace", stack);
		}
		else {
			// Extract the simple error stuff
			try {
				BasicDBList stackTrace = new BasicDBList();
				// Keeps only entries of at least three lines whose second line contains no dot,
				// each keyed by that second line. A failed read records an error field instead of
				// a stack trace.
				for (List<String> entry : splitLogEntries(CrashHandler.getInstance().readLog())) {
					if (entry.size() >= 3) {
						if (! entry.get(1).contains(".")) {
							BasicDBObject obj = new BasicDBObject(entry.get(1), entry);
							stackTrace.add(obj);
						}
					}
				}

				doc.append("stackTrace", stackTrace);
			}
			catch (IOException ioe) {
				Logger.error("Could not retrieve exception log lines.");
				doc.append("error", "Could not retrieve exception log lines");
			}
		}

		// crashText is set only when the details area has read the log, so the raw report goes out
		// only after Review Details was opened.
		if (!StringUtils.isBlank(crashText)) {
			doc.append("report",crashText);
		}

		ErrorReporter.sendErrorReport(doc);
	}

	/**
	 * Splits on newlines, drops blank lines and starts a new entry at each line containing the
	 * fixed version header text. The entry in progress is added even when empty, while the last
	 * entry is added only if non-empty. For example, header A, x, blank, header B, y gives [], [A,
	 * x], [B, y].
	 */
	private List<List<String>> splitLogEntries(String lines) {
		List<List<String>> entries = new ArrayList<>();
		List<String> current = new ArrayList<>();
		String[] line = lines.split("\n");

		for (String l : line) {
			if (l.contains("Studio 3T version")) {
				entries.add(current);
				current = new ArrayList<>();
				current.add(l);
				continue;
			}

			if (! StringUtils.isBlank(l)) {
				current.add(l);
			}
		}

		if (! current.isEmpty()) {
			entries.add(current);
		}

		return entries;
	}
}
