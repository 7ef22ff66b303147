/*
 * Builds an SWT composite around a JFace SourceViewer whose features come from a bit set of FLAG_*
 * values. The constructor first folds the flags through applyFlags, then builds the find/replace
 * panel if asked, a bordered viewer with an optional line-number ruler, a document with a
 * partitioner chosen by language, and the key, menu, bracket and current-line listeners. The flags
 * field is the shared state that the is…Enabled and isEditable predicates read, and the language
 * picked from it feeds createPartitioner and createViewerConfiguration, so flags must be applied
 * before either runs. The find bar, keyboard shortcuts and replaceCurrent all go through
 * findMatch, which keeps the firstSearch state and updates the match-count label.
 */
package t3.utils.editor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.FindReplaceDocumentAdapter;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.IUndoManager;
import org.eclipse.jface.text.TextViewerUndoManager;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.rules.IPartitionTokenScanner;
import org.eclipse.jface.text.source.AnnotationRulerColumn;
import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.LineNumberChangeRulerColumn;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

import app.utils.ScriptUtils;
import app.utils.OperatingSystem;
import t3.utils.gui.ImageCache;
import t3.utils.gui.ActionMenuItem;
import t3.utils.gui.FontManager;
import t3.utils.gui.FontType;
import t3.utils.gui.PopupUtils;
import t3.utils.gui.theming.Theme;
import t3.utils.editor.EditorLanguage;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

/**
 * Source code editor with an optional find/replace bar, undo support, line numbers,
 * current line highlighting and bracket highlighting.
 */
public class CodeEditor extends Composite {

	/**
	 * Used in megashell mode to step the caret over the character and to strip it from copied or
	 * cut clipboard text.
	 */
	private static final String ZERO_WIDTH_SPACE = "\u200b";
	/**
	 * Each flag is a distinct power of two so callers can OR them together; the language flags
	 * among them are reduced to one by applyFlags.
	 */
	public  static final int FLAG_JAVA_JSON = 1;
	public  static final int FLAG_MEGASHELL = 2;
	public  static final int FLAG_SQL       = 4;
	public  static final int FLAG_FIND_BAR  = 8;
	public  static final int FLAG_UNDO      = 16;
	/**
	 * When set, isEditable returns false, which makes the viewer read-only, blocks paste and hides
	 * the replace shortcut and menu item.
	 */
	public static final int FLAG_READ_ONLY  = 32;
	public static final int FLAG_PYTHON  = 64;
	public static final int FLAG_CSHARP  = 128;

	/** Hides the line number ruler (line numbers are shown by default). */
	public static final int FLAG_LINE_NUMBERS = 256;

	/** Disables highlighting of the current line (enabled by default). */
	public static final int FLAG_LINE_HIGHLIGHT = 512;

	/** Disables highlighting of matching brackets (), {}, [] (enabled by default). */
	public static final int FLAG_BRACKET_MATCHING = 1024;

	/** Mask of the language flags, of which only one may be set. */
	private static final int CONFIG_MASK = FLAG_JAVA_JSON | FLAG_MEGASHELL | FLAG_SQL
			| FLAG_PYTHON | FLAG_CSHARP;

	/** All bracket pairs used by the highlighter. */
	private static final char[][] BRACKET_PAIRS = {
		{ '{', '}' },   // curly braces
		{ '(', ')' },   // parentheses
		{ '[', ']' },   // square brackets
	};

	/** The main source viewer */
	final SourceViewer viewer;
	
	/** The document attached to viewer */
	private IDocument document;
	
	/**
	 * The heightHint toggles between 0, which collapses the panel in the GridLayout, and -1
	 * (SWT.DEFAULT), which restores its natural height; making the panel invisible alone would
	 * still leave its space reserved.
	 */
	private GridData findPanelLayoutData;
	/**
	 * Same collapse/expand scheme as findPanelLayoutData, applied by setReplaceVisible to the row
	 * holding the replace buttons.
	 */
	private GridData replaceRowLayoutData;
	/**
	 * Holds both the previous and next tool items of the find bar.
	 */
	protected ToolBar findToolBar;
	
	/**
	 * Passed unchanged to the language's viewer configuration and returned by
	 * getContentAssistProcessor; may be null.
	 */
	private IContentAssistProcessor contentAssistProcessor;
	/**
	 * This and the other find/replace widgets stay null unless FLAG_FIND_BAR was given, so code
	 * reaching them is guarded by isFindBarEnabled or a null check.
	 */
	private Composite findPanel;
	private Composite findOptionsRow;
	/**
	 * The search term read by findMatch, the F3 shortcuts and replaceCurrent.
	 */
	Text findText;
	/**
	 * Its checked state is passed to findMatch as the case-sensitivity switch.
	 */
	Button matchCaseButton;
	private Composite replacePanel;
	/**
	 * Its text replaces the current match in replaceCurrent.
	 */
	Text replaceText;
	private Composite replaceButtonsRow;
	private Button replaceButton;
	private Button replaceAllButton;

	Menu contextMenu;
	/**
	 * Built by applyFlags in the constructor and replaced wholesale by setFlags; all feature
	 * predicates read it.
	 */
	private int flags = 0x0;
	/**
	 * applyFlags sets it from detectLanguage, which can yield null; createPartitioner then
	 * overwrites it via selectLanguage, which never yields null.
	 */
	private EditorLanguage language = null;
	/**
	 * Chooses between Cmd-style and Ctrl/F3-style shortcuts, tooltips and accelerators.
	 */
	final boolean isMac;
	/**
	 * While true, the next findMatch starts at offset 0 whatever the direction; findMatch clears
	 * it and resetSearchStart sets it again.
	 */
	private boolean firstSearch = true;
	/**
	 * Optional callback run after Ctrl/Cmd+A has selected the whole text.
	 */
	Runnable selectAllAction;
	/**
	 * Shows either "No matches" or "Match k out of n", filled in by findMatch.
	 */
	private Label matchCountLabel;
	
	/** The color to highlight matching brackets */
	private final Color bracketHighlight = Theme.INSTANCE.getColor("editor.bracket-highlight", new RGB(0x99, 0xcc, 0xff));
	/**
	 * Used instead of bracketHighlight when highlightBracketPair receives a negative index for
	 * either side.
	 */
	private final Color unmatchedBracketHighlight = Theme.INSTANCE.getColor("editor.unmatched-bracket-highlight", new RGB(255, 220, 220));
	
	/** Tracks whether we've highlighted any style ranges for brackets yet */
	private boolean bracketHighlighted;

	/** Faint background tint painted on the line holding the caret. */
	private final Color lineHighlight = Theme.INSTANCE.getColor("editor.line-highlight", new RGB(0xff, 0xfa, 0xe3));

	/** The line the caret is currently on, or -1 if nothing has been highlighted yet. */
	private int highlightedLine = -1;

	/**
	 * Text handed to the dialog opened by F1; showPendingText clears it after use.
	 */
	private String pendingText;
	/**
	 * Starts from the theme, but the constructor overwrites both ruler colors with system colors
	 * when line numbers are shown.
	 */
	private Color rulerForeground = Theme.INSTANCE.getColor("editor.ruler-foreground", Display.getDefault().getSystemColor(SWT.COLOR_DARK_RED));
	Color rulerBackground = Theme.INSTANCE.getColor("editor.ruler-background", Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

	/**
	 * Stays null when FLAG_LINE_NUMBERS is set, which is why the ruler color setters check
	 * isLineNumbersEnabled first.
	 */
	private LineNumberChangeRulerColumn lineNumberRuler = null;
	
	/**
	 * @param flags any combination of FLAG_*
	 */
	public CodeEditor(Composite parent, int style, int flags) {
		// Delegates with no content-assist processor and no select-all callback.
		this(parent, style, flags, null, null);
	}
	
	public CodeEditor(Composite parent, int style, int flags, IContentAssistProcessor contentAssistProcessor) {
		this(parent, style, flags, contentAssistProcessor, null);
	}
	
	/**
	 * Full constructor; the two shorter ones delegate here with nulls.
	 */
	public CodeEditor(Composite parent, int style, int flags, IContentAssistProcessor contentAssistProcessor, Runnable selectAllAction) {
		super(parent, style);
		
		// Must come first: every is…Enabled check below reads the flags, and
		// createViewerConfiguration needs the language this sets or that createPartitioner picks.
		applyFlags(flags);
		
		this.selectAllAction = selectAllAction;
		this.contentAssistProcessor = contentAssistProcessor;
		isMac = OperatingSystem.isMac();
		
		this.setLayout(LayoutBuilder.defaults().numColumns(1).equalWidth(false).spacing(5, 0).margins(0, 0).create());
		
		if(isFindBarEnabled()) {
			findPanel = new Composite(this, SWT.NONE);
			findPanelLayoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
			// A zero height hint keeps the hidden find bar from taking any vertical space until
			// setFindBarVisible expands it.
			findPanelLayoutData.heightHint = 0;
			findPanel.setLayoutData(findPanelLayoutData);
			// Gives a 5-pixel left inset on every platform except Windows.
			int leftMargin = OperatingSystem.isWindows() ? 0 : 5;
			findPanel.setLayout(LayoutBuilder.defaults().numColumns(3).equalWidth(false).spacing(5, 0).margins(0,0).extendedMargins(leftMargin, 0, 2, 0).create());
			findPanel.setVisible(false); // default is to hide the find bar
			// The find row is built before the replace row because GridLayout places children in
			// creation order within the panel's three columns.
			buildFindBar();
			buildReplaceBar();
		}
		
		final Font font = FontManager.getFont(FontType.EDITOR_FONT, getDisplay());

		CompositeRuler compositeRuler = null;
		if (isLineNumbersEnabled()) {
			compositeRuler = new CompositeRuler();
			// Line numbers sit in decorator slot 0 and an annotation column 3 pixels wide in slot
			// 1.
			lineNumberRuler = new LineNumberChangeRulerColumn(new SharedColors(this));
			lineNumberRuler.setFont(font);
			compositeRuler.addDecorator(0, lineNumberRuler);
			compositeRuler.addDecorator(1, new AnnotationRulerColumn(3));
			// These setters store the colors and push them onto the ruler, so the theme defaults
			// held in the fields are replaced here.
			setRulerForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_RED));
			setRulerBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		}

		// The border is drawn by this wrapper rather than by the viewer, which is created without
		// SWT.BORDER.
		final Composite borderWrapper = new Composite(this, SWT.BORDER);
		borderWrapper.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
		borderWrapper.setLayout(LayoutBuilder.fillDefaults().create());

		// compositeRuler is null when line numbers are off, giving a viewer with no vertical
		// ruler.
		viewer = new SourceViewer(borderWrapper, compositeRuler, SWT.H_SCROLL | SWT.V_SCROLL);
		final GridData viewerLayoutData = GridDataBuilder.fillDefaults().grab(true, true).create();
		viewer.getControl().setLayoutData(viewerLayoutData);

		// Create document and partitioner
		document = new Document();
		// createPartitioner also runs selectLanguage, so the language chosen here is the one later
		// used for the viewer configuration.
		IDocumentPartitioner partitioner = createPartitioner();
		if(partitioner != null) {
			// The partitioner is connected to the document before being installed on it, the same
			// order resetPartitioner uses.
			partitioner.connect(document);
			document.setDocumentPartitioner(partitioner);
		}
		
		// Create source viewer configuration
		SourceViewerConfiguration viewerConfiguration = createViewerConfiguration(4);
		// The viewer is configured before the document is set, so the configuration's presentation
		// setup is in place when the text is first shown.
		viewer.configure(viewerConfiguration);
		// Editability comes from FLAG_READ_ONLY alone at this point.
		viewer.setEditable(isEditable());
		viewer.setDocument(document);
		
		StyledText txt = viewer.getTextWidget();
		// Stores an identifier on the text widget under a fixed key; getData with the same key
		// returns it.
		txt.setData("@@_3T_COMPONENT_ID_@@", "INTELLISHELL_INPUT_CANVAS");
		txt.setFont(font);
		txt.addKeyListener(new StyledKeyHandler(this, txt));

		if(isFindBarEnabled()) {
			// Escape only closes the find bar when it is showing; setting doit to false then
			// cancels the normal traversal for that key press.
			txt.addTraverseListener(event -> {
				if(event.detail == SWT.TRAVERSE_ESCAPE) {
					if(findPanel.isVisible()) {
						hideFindBar();
						event.doit = false;
					}
				}
			});
		}
		
		// A 256-step undo manager is added only when FLAG_UNDO is set and the viewer configuration
		// did not already supply one.
		if(isUndoEnabled() && getViewer().getUndoManager() == null) {
			final IUndoManager undoManager = new TextViewerUndoManager(256);
			getViewer().setUndoManager(undoManager);
			undoManager.connect(getViewer());
		}
		
		// Add context menu
		contextMenu = new Menu(this);
		contextMenu.addMenuListener(new MenuShownListener(this));
		// The context menu is attached to the text widget, not to the composite, so right-clicks
		// in the find bar do not open it.
		txt.setMenu(contextMenu);
		
		// Bracket matching and line highlighting are on unless their FLAG_* bits are set.
		if (isBracketMatchingEnabled()) {
			installBracketListeners();
		}
		if (isLineHighlightEnabled()) {
			installLineHighlightListener();
		}
		
		// Disable word wrapping
		txt.setWordWrap(false);
	}
	
	/**
	 * Rebuilds the partitioning from the current flags, for use after setFlags changes the
	 * language; the old partitioner is disconnected and removed before the new one is connected.
	 */
	public void resetPartitioner() {
		if(document == null) return;
		
		IDocumentPartitioner existing = document.getDocumentPartitioner();
		if(existing != null) {
			existing.disconnect();
			document.setDocumentPartitioner(null);
		}
		IDocumentPartitioner partitioner = createPartitioner();
		if(partitioner != null) {
			partitioner.connect(document);
			document.setDocumentPartitioner(partitioner);
		}
	}
	
	/**
	 * The argument goes to createViewerConfiguration as its viewer-operations value; the viewer is
	 * unconfigured before being configured again with the current language.
	 */
	public void reconfigure(final int flags) {
		final SourceViewerConfiguration viewerConfiguration = createViewerConfiguration(flags);
		viewer.unconfigure();
		viewer.configure(viewerConfiguration);
	}
	
	/**
	 * Stores the color and, when the line-number ruler exists, applies it to that ruler
	 * immediately.
	 */
	public void setRulerForeground(final Color rulerForeground) {
		this.rulerForeground = rulerForeground;
		if (isLineNumbersEnabled()) {
			lineNumberRuler.setForeground(rulerForeground);
		}
	}
	
	public void setRulerBackground(final Color rulerBackground) {
		this.rulerBackground = rulerBackground;
		if (isLineNumbersEnabled()) {
			lineNumberRuler.setBackground(rulerBackground);
		}
	}
	
	public void addTextFocusListener(final FocusListener listener) {
		getViewer().getTextWidget().addFocusListener(listener);
	}
	
	public void addTextModifyListener(final ModifyListener listener) {
		getViewer().getTextWidget().addModifyListener(listener);
	}
	
	/** Wire up caret / selection / focus listeners that highlight matching brackets. */
	private void installBracketListeners() {
		// Every caret move re-evaluates the bracket highlight for the new offset.
		viewer.getTextWidget().addCaretListener(e -> highlightBrackets(e.caretOffset));
		// selection changes remove any bracket tint
		viewer.addSelectionChangedListener((SelectionChangedEvent e) -> clearBracketHighlight());
		viewer.getTextWidget().addFocusListener(new FocusChangeListener(this));
	}

	/** Caret listener that tints the line the caret is on, un-tinting the previous line. */
	private void installLineHighlightListener() {
		// Registered as a separate caret listener from the bracket one, so both run on each caret
		// move.
		viewer.getTextWidget().addCaretListener(e -> highlightCurrentLine(e.caretOffset));
	}

	private void highlightCurrentLine(final int caretOffset) {
		final StyledText text = viewer.getTextWidget();
		final int lineIndex = text.getLineAtOffset(caretOffset);
		if (lineIndex != highlightedLine) {
			if (highlightedLine >= 0) {
				try {
					// setLineBackground throws for a line index beyond the current line count,
					// which happens when lines were deleted after the old index was stored; the
					// exception is swallowed so the new line still gets tinted.
					text.setLineBackground(highlightedLine, 1, text.getBackground());
				} catch (final RuntimeException e) {
					// line may have been removed (document shrank); ignore
				}
			}
			try {
				text.setLineBackground(lineIndex, 1, lineHighlight);
			} catch (final RuntimeException e) {
				// ignore
			}
		}
		// the first line is tinted again on every caret move
		if (lineIndex == 0) {
			try { text.setLineBackground(lineIndex, 1, lineHighlight); } catch (final RuntimeException e) {}
		}
		// Recorded after painting so the next call knows which line to restore.
		highlightedLine = lineIndex;
	}

	/** Inspect the text at `caretOffset` and highlight it if it's a bracket, plus its match if one exists. */
	public void highlightBrackets(final int caretOffset) {
		// Runs later on the UI thread, so the widget may have been disposed or the text changed by
		// then; the checks below guard against both using the caretOffset captured now.
		Display.getDefault().asyncExec(() -> {
			final StyledText textWidget = viewer.getTextWidget();
			if (textWidget == null || textWidget.isDisposed()) {
				return;
			}

			// if we have a selection, don't highlight anything
			if (textWidget.getSelectionCount() > 0) {
				// A selection suppresses bracket highlighting; any existing tint is removed by the
				// selection listener instead.
				return;
			}

			final int docLength = textWidget.getCharCount();
			// An offset equal to the length is allowed: the caret sits after the last character,
			// where only the closing-bracket check can apply.
			if (caretOffset < 0 || caretOffset > docLength) {
				return;
			}

			// check if we need to clear old highlights
			if (bracketHighlighted) {
				// Old tints are removed before new ones are painted so at most one pair stays
				// highlighted.
				clearBracketHighlight();
			}

			final String str = textWidget.getText();
			// Example with text "a(b)": caret 1 sees '(' to its right, so atOpen is true for the
			// parentheses pair; caret 4 sees ')' to its left, so atClose is true; with ")(" and
			// the caret between them, both are true in one pass.
			for (final char[] pair : BRACKET_PAIRS) {
				final char openChar = pair[0];
				final char closeChar = pair[1];

				boolean atOpen = false;
				boolean atClose = false;

				// eval char at caret
				if (caretOffset < docLength) {
					atOpen = str.charAt(caretOffset) == openChar;
				}
				if (caretOffset > 0) {
					atClose = str.charAt(caretOffset - 1) == closeChar;
				}

				if (atOpen) {
					// A result of -2 skips highlighting; any other result, including other
					// negatives, is passed on, and highlightBracketPair treats a negative index as
					// unmatched.
					final int closeIndex = ScriptUtils.findMatchingBracket(caretOffset, str);
					if (closeIndex != -2) {
						highlightBracketPair(caretOffset, closeIndex);
					}
				}

				if (atClose) {
					final int openIndex = ScriptUtils.findMatchingBracket(caretOffset - 1, str);
					if (openIndex != -2) {
						// Argument order does not matter, since highlightBracketPair treats both
						// indexes the same way.
						highlightBracketPair(caretOffset - 1, openIndex);
					}
				}
			}
		});
	}

	/**
	 * Only characters already covered by a style range get tinted; for unstyled characters
	 * getStyleRangeAtOffset returns null and they are skipped, yet bracketHighlighted is still
	 * set.
	 */
	private void highlightBracketPair(final int openIndex, final int closeIndex) {
		final StyledText textWidget = viewer.getTextWidget();
		if (textWidget == null || textWidget.isDisposed()) {
			return;
		}

		// Example: (5, -1) selects the unmatched color and only offset 5 is tinted; (5, 9) uses
		// the normal color on both.
		final boolean unmatched = openIndex < 0 || closeIndex < 0;
		final Color highlight = unmatched ? unmatchedBracketHighlight : bracketHighlight;
		final int[] indexes = new int[] { openIndex, closeIndex };

		for (final int i : indexes) {
			if (i < 0) {
				continue;
			}
			final StyleRange range = textWidget.getStyleRangeAtOffset(i);
			if (range != null) {
				range.background = highlight;
				// Replaces just the one-character span with the recoloured copy, leaving the rest
				// of the original range as it was.
				textWidget.replaceStyleRanges(i, 1, new StyleRange[] { range });
			}
		}

		bracketHighlighted = true;
	}

	/** Remove any tinted background ranges we've applied. */
	final void clearBracketHighlight() {
		// Skips the scan over all style ranges when nothing was painted since the last clear.
		if (!bracketHighlighted) {
			return;
		}
		final StyledText textWidget = viewer.getTextWidget();
		if (textWidget == null || textWidget.isDisposed()) {
			return;
		}
		for (final StyleRange range : textWidget.getStyleRanges()) {
			if (range == null) {
				continue;
			}
			if (bracketHighlight.equals(range.background) || unmatchedBracketHighlight.equals(range.background)) {
				range.background = null;
				textWidget.replaceStyleRanges(range.start, range.length, new StyleRange[] { range });
			}
		}
		bracketHighlighted = false;
	}
	
	/**
	 * Changes only the viewer; the flags are untouched, so isEditable, pasteInto and the replace
	 * shortcut still follow FLAG_READ_ONLY.
	 */
	public void setEditable(final boolean editable) {
		viewer.setEditable(editable);
	}

	/**
	 * Shortcuts are checked in a fixed order; branches that set doit to false and return stop the
	 * later checks and keep the key from the widget's default handling.
	 */
	protected void handleKeyPressed(final StyledText txt, final KeyEvent e) {
		// Requires exactly Ctrl with no other modifier; key code 32 is the space bar.
		if(e.stateMask == SWT.CTRL && e.keyCode == 32) {
			final SourceViewer viewer = getViewer();
			if(viewer.canDoOperation(ISourceViewer.CONTENTASSIST_PROPOSALS)) {
				viewer.doOperation(ISourceViewer.CONTENTASSIST_PROPOSALS);
				e.doit = false;
				return;
			}
		}

		// F1 without modifiers shows the pending text
		if (e.keyCode == SWT.F1 && (e.stateMask & SWT.MOD1) == 0 && (e.stateMask & SWT.MOD2) == 0
				&& (e.stateMask & SWT.MOD3) == 0 && (e.stateMask & SWT.MOD4) == 0
				&& (e.stateMask & SWT.SHIFT) == 0) {
			// F1 counts only when none of MOD1–MOD4 or Shift is held.
			showPendingText();
			e.doit = false;
			return;
		}

		// select all
		if(e.stateMask == SWT.MOD1 && e.keyCode == 'a') {
			// doit is left true here, so the key press still reaches the widget after the
			// selection and callback.
			txt.selectAll();
			if (selectAllAction != null) {
				selectAllAction.run();
			}
		}

		// cut
		String selection = txt.getSelectionText();
		// Cut needs a non-empty selection, an editable widget and exactly MOD1 held; doit is not
		// cleared.
		if(!selection.isEmpty() && txt.getEditable() && e.stateMask == SWT.MOD1 && e.keyCode == 'x') {
			cutSelection(txt);
		}

		// copy
		if(!selection.isEmpty() &&  e.stateMask == SWT.MOD1 && e.keyCode == 'c') {
			// Copy needs only a selection and exactly MOD1, so it works in read-only mode too.
			copySelection(txt);
		}

		if(isMegashellEnabled()) {
			// Example for the left arrow: caret 4 with a zero-width space at offset 4 is moved to
			// 3, never below 0.
			if (e.keyCode == SWT.ARROW_LEFT) {
				final int cp = txt.getCaretOffset();
				if(cp >= 0 && cp < txt.getCharCount() && ZERO_WIDTH_SPACE.equals(txt.getTextRange(cp, 1))) {
					txt.setCaretOffset(Math.max(cp - 1, 0));
				}
			}
			if (e.keyCode == SWT.ARROW_RIGHT) {
				final int cp = txt.getCaretOffset();
				// The right arrow moves the caret one past a zero-width space at the caret, capped
				// at one before the end; when the caret is at the last character or beyond,
				// nothing is moved.
				if(cp < txt.getCharCount() - 1 && ZERO_WIDTH_SPACE.equals(txt.getTextRange(cp, 1))) {
					txt.setCaretOffset(Math.min(cp + 1, txt.getCharCount() == 0 ? 0 : txt.getCharCount() - 1));
				}
			}
		}
		
		// Shortcuts for Find Bar
		if(isFindBarEnabled()) {
			// Opens the find bar without the replace row.
			if(e.stateMask == SWT.MOD1 && e.keyCode == 'f') {
				e.doit = false; // don't let parent receive this key combination
				this.setFindBarVisible(true, false);
				return;
			} else if(e.keyCode == SWT.F3) {
				// stateMask must equal Shift exactly for an upward search; any other modifier
				// combination searches down.
				final int dir = e.stateMask == SWT.SHIFT ? SWT.UP : SWT.DOWN; // SWT.UP means search up
				findMatch(findText.getText(), dir, matchCaseButton.getSelection());
				e.doit = false;
				return;
			} else if(isMac && e.keyCode == 103) {
				if(e.stateMask == SWT.MOD1) {
					findMatch(findText.getText(),  SWT.DOWN, matchCaseButton.getSelection());
					e.doit = false;
					return;
				} else if(e.stateMask == SWT.SHIFT + SWT.MOD1) {
					findMatch(findText.getText(),  SWT.UP , matchCaseButton.getSelection());
					e.doit = false;
					return;
				}
			}
			
			// The replace shortcut is Cmd+Shift+F on macOS and Ctrl+H elsewhere, and exists only
			// for editable editors.
			if(isEditable()) {
				boolean findReplaceShortcut = false;
				if(isMac) {
					if(e.stateMask == SWT.MOD1 + SWT.SHIFT && e.keyCode == 'f') {
						findReplaceShortcut = true;
					}
				} else {
					if(e.stateMask == SWT.MOD1) {
						if(e.keyCode == 'h') {
							findReplaceShortcut = true;
						}
					}
				}
				if(findReplaceShortcut) {
					e.doit = false;
					this.setFindBarVisible(true, true);
					return;
				}
			}
		}
		
		if(isUndoEnabled()) {
			// Uses a bitwise test, so extra modifiers are allowed: MOD1+Shift+Z redoes, MOD1+Z
			// undoes, and MOD1+Y redoes.
			if ((e.stateMask & SWT.MOD1) > 0 && e.keyCode == 'z') {
				e.doit = false;
				if ((e.stateMask & SWT.SHIFT) > 0) {
					redo();
				} else {
					undo();
				}
			} else if ((e.stateMask & SWT.MOD1) > 0 && e.keyCode == 'y') {
				e.doit = false;
				redo();
			}
		}		
	}

	/** Populates the given context menu */
	public Menu populateContextMenu(final Menu parent) {
		// Item enablement is read from the selection, find term and undo state at the moment this
		// runs, so it reflects that moment only; the same menu object is returned.
		ActionMenuItem selectAll = new ActionMenuItem(parent, SWT.PUSH);
		selectAll.addSelectionListener(new SelectAllListener(this));
		selectAll.applyBlankImage();
		selectAll.setText("Select &All");
		selectAll.setAccelerator(SWT.MOD1 + 'A');
		
		final String selectionText = viewer.getTextWidget().getSelectionText();
		final MenuItem cut = new ActionMenuItem(parent, SWT.PUSH);
		cut.addSelectionListener(new CutListener(this));
		cut.setImage(ImageCache.getImage("/t3/utils/fc/16x16/cut.png"));
		cut.setText("C&ut");
		cut.setAccelerator(SWT.MOD1 + 'X');
		// Cut is disabled without a selection or when the widget is not editable.
		cut.setEnabled(!selectionText.isEmpty() && viewer.getTextWidget().getEditable());
		
		final MenuItem copy = new ActionMenuItem(parent, SWT.PUSH);
		copy.addSelectionListener(new CopyListener(this));
		copy.setImage(ImageCache.getImage("/t3/utils/fc/16x16/copy.png"));
		copy.setText("&Copy");
		copy.setAccelerator(SWT.MOD1 + 'C');
		copy.setEnabled(!selectionText.isEmpty());

		final MenuItem paste = new ActionMenuItem(parent, SWT.PUSH);
		paste.addSelectionListener(new PasteListener(this));
		paste.setImage(ImageCache.getImage("/t3/utils/fc/16x16/paste.png"));
		paste.setText("&Paste");
		paste.setAccelerator(SWT.MOD1 + 'V');
		paste.setEnabled(viewer.getTextWidget().getEditable());

		if(isUndoEnabled()) {
			// separator
			new MenuItem(parent, SWT.SEPARATOR);
			
			final MenuItem undo = new ActionMenuItem(parent, SWT.PUSH);
			undo.setText("Un&do");
			undo.setImage(ImageCache.getImage("/t3/utils/fc/16x16/undo.png"));
			undo.setAccelerator(SWT.MOD1 + 'Z');
			// With no undo manager both Undo and Redo are shown disabled rather than hidden.
			if (getViewer().getUndoManager() == null) {
				undo.setEnabled(false);
			} else {
				undo.setEnabled(getViewer().getUndoManager().undoable());
			}
			undo.addSelectionListener(new UndoListener(this));

			final MenuItem redo = new ActionMenuItem(parent, SWT.PUSH);
			redo.setText("&Redo");
			redo.setImage(ImageCache.getImage("/t3/utils/fc/16x16/redo.png"));
			redo.setAccelerator(SWT.MOD1 + SWT.SHIFT + 'Z');
			if (getViewer().getUndoManager() == null) {
				redo.setEnabled(false);
			} else {
				redo.setEnabled(getViewer().getUndoManager().redoable());
			}
			redo.addSelectionListener(new RedoListener(this));
		}
		// Only this branch touches findText, which exists only under the same flag.
		if(isFindBarEnabled()) {
			// separator
			new MenuItem(parent, SWT.SEPARATOR);
			
			MenuItem find = new ActionMenuItem(parent, SWT.PUSH);
			find.setText("&Find");
			find.setAccelerator(SWT.MOD1 + 'F');
			find.setImage(ImageCache.getImage("/t3/utils/fc/16x16/page_white_find.png"));
			find.addSelectionListener(new FindNextListener(this));

			// Replace is offered only when FLAG_READ_ONLY is not set.
			if(isEditable()) {
				MenuItem replace = new ActionMenuItem(parent, SWT.PUSH);
				replace.setText("&Replace");
				if(isMac) {
					replace.setAccelerator(SWT.MOD1 + SWT.SHIFT + 'F');
				} else {
					replace.setAccelerator(SWT.MOD1 + 'H');
				}
				replace.setImage(ImageCache.getImage("/t3/utils/fc/16x16/replace.png"));
				replace.addSelectionListener(new FindPreviousListener(this));
			}

			ActionMenuItem findNext = new ActionMenuItem(parent, SWT.PUSH);
			findNext.setText("Find &Next");
			
			if(isMac) {
				findNext.setAccelerator(SWT.MOD1 + 'G');
			} else {
				findNext.setAccelerator(SWT.F3);
			}
			
			findNext.applyBlankImage();
			findNext.addSelectionListener(new FormatDocumentListener(this));
			// The next and previous items are disabled while the search field is empty.
			findNext.setEnabled(!findText.getText().isEmpty());
			
			ActionMenuItem findPrevious = new ActionMenuItem(parent, SWT.PUSH);
			findPrevious.setText("Find &Previous");
			if(isMac) {
				findPrevious.setAccelerator(SWT.MOD1 + SWT.SHIFT + 'G');
			} else {
				findPrevious.setAccelerator(SWT.SHIFT + SWT.F3);
			}
			findPrevious.applyBlankImage();
			findPrevious.addSelectionListener(new CompactFormatListener(this));
			findPrevious.setEnabled(!findText.getText().isEmpty());
		}

		// The auto-completion item appears only when the configured viewer supports content
		// assist.
		if(getViewer().canDoOperation(ISourceViewer.CONTENTASSIST_PROPOSALS)) {
			// separator
			new MenuItem(parent, SWT.SEPARATOR);

			final ActionMenuItem contentAssist = new ActionMenuItem(parent, SWT.PUSH);
			contentAssist.applyBlankImage();
			contentAssist.setText("Open Au&to-Completion");
			contentAssist.setAccelerator(SWT.CTRL + ' ');
			contentAssist.addSelectionListener(new ContentAssistListener(this));
		}
		
		return parent;
	}

	/**
	 * True when the text widget, the search field or the match-case box has focus; the replace
	 * field and tool buttons are not considered.
	 */
	public boolean isFocusInEditor() {
		boolean focus = getViewer().getTextWidget().isFocusControl();
		if(!focus && findText != null) {
			focus = findText.isFocusControl();
		}
		if(!focus && matchCaseButton != null) {
			focus = matchCaseButton.isFocusControl();
		}
		return focus;
	}
	
	private boolean isFindBarEnabled() {
		return hasFlag(FLAG_FIND_BAR);
	}

	private boolean isUndoEnabled() {
		return hasFlag(FLAG_UNDO);
	}

	private boolean isMegashellEnabled() {
		return hasFlag(FLAG_MEGASHELL);
	}

	private boolean isPythonEnabled() {
		return hasFlag(FLAG_PYTHON);
	}

	private boolean isCSharpEnabled() {
		return hasFlag(FLAG_CSHARP);
	}

	private boolean isJavaJsonEnabled() {
		return hasFlag(FLAG_JAVA_JSON);
	}

	private boolean isSqlEnabled() {
		return hasFlag(FLAG_SQL);
	}

	/**
	 * Requires FLAG_PYTHON, FLAG_READ_ONLY and FLAG_FIND_BAR all set, unlike isPythonEnabled,
	 * which checks the single bit.
	 */
	public boolean isPythonActive() {
		return containsFlags(flags, FLAG_PYTHON, FLAG_READ_ONLY, FLAG_FIND_BAR);
	}

	public boolean isCSharpActive() {
		return containsFlags(flags, FLAG_CSHARP, FLAG_READ_ONLY, FLAG_FIND_BAR);
	}

	/**
	 * Inverted flag: setting FLAG_LINE_NUMBERS turns line numbers off.
	 */
	private boolean isLineNumbersEnabled() {
		return !hasFlag(FLAG_LINE_NUMBERS);
	}

	private boolean isLineHighlightEnabled() {
		return !hasFlag(FLAG_LINE_HIGHLIGHT);
	}

	private boolean isBracketMatchingEnabled() {
		return !hasFlag(FLAG_BRACKET_MATCHING);
	}
	
	/** Undoes last action. */
	public void undo() {
		// Does nothing without an undo manager, without FLAG_UNDO, or when there is nothing to
		// undo.
		if(getViewer().getUndoManager() == null) { return; }
		if(!isUndoEnabled()) { return; }
		
		if(getViewer().getUndoManager().undoable()) {
			getViewer().getUndoManager().undo();
		}
	}
	
	/** Redoes last undo-ed action. */
	public void redo() {
		if(getViewer().getUndoManager() == null) { return; }
		if(!isUndoEnabled()) { return; }

		if(getViewer().getUndoManager().redoable()) {
			getViewer().getUndoManager().redo();
		}
	}
	
	/**
	 * Expects an undo manager to be installed, which the constructor does only with FLAG_UNDO
	 * unless the viewer configuration set one.
	 */
	public void resetUndoHistory() {
		getViewer().getUndoManager().reset();
	}

	/**
	 * The search row with its match label spans two of the find panel's three columns and the
	 * options row takes the third.
	 */
	private void buildFindBar() {
		// Add text 
		final Composite findTextRow = new Composite(findPanel, SWT.NONE);
		findTextRow.setLayout(PopupUtils.createGridLayout(2));
		findTextRow.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.CENTER).span(2, 1).grab(true, false).create());
		
		findText = new Text(findTextRow, SWT.BORDER);
		findText.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
		findText.addKeyListener(new EditorKeyListener(this));
		findText.addModifyListener(new TextModifyListener(this));
		findText.addTraverseListener(new FindTraverseListener(this));
		
		matchCountLabel = new Label(findTextRow, SWT.NONE);
		
		// Add check
		findOptionsRow = new Composite(findPanel, SWT.NONE);
		findOptionsRow.setLayout(PopupUtils.createGridLayout(5));
		findOptionsRow.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.CENTER).grab(false, false).create());
		
		GridDataBuilder.defaults().align(SWT.FILL, SWT.FILL).grab(true, true).create();
		
		findToolBar = new ToolBar(findOptionsRow, SWT.FLAT);
		final GridData findToolBarLayoutData = GridDataBuilder.defaults().align(SWT.LEFT, SWT.CENTER).grab(false, false).create();
		findToolBar.setLayoutData(findToolBarLayoutData);
		ToolItem previousButton = new ToolItem(findToolBar, SWT.PUSH);
		previousButton.setImage(ImageCache.getImage("/t3/utils/fc/16x16/arrow_up_shorter_3t.png"));
		if(isMac) {
			previousButton.setToolTipText("Find previous (\u21e7\u2318G)");
		} else {
			previousButton.setToolTipText("Find previous (Shift+F3)");
		}
		previousButton.addSelectionListener(new CompactFormatSelectionListener(this));
		
		new ToolBar(findOptionsRow, SWT.FLAT).setLayoutData(GridDataBuilder.defaults().align(SWT.LEFT, SWT.CENTER).grab(false, false).create());
		// Added to findToolBar, so the previous and next arrows share one toolbar.
		ToolItem nextButton= new ToolItem(findToolBar, SWT.PUSH);
		nextButton.setImage(ImageCache.getImage("/t3/utils/fc/16x16/arrow_down_shorter_3t.png"));
		if(isMac) {
			nextButton.setToolTipText("Find (\u2318G)");
		} else {
			nextButton.setToolTipText("Find (F3)");
		}
		nextButton.addSelectionListener(new FormatSelectionListener(this));

		// Starts unchecked, so searches are case-insensitive by default.
		matchCaseButton = new Button(findOptionsRow, SWT.CHECK);
		matchCaseButton.setText("Match &Case");
		matchCaseButton.setSelection(false);
		matchCaseButton.addSelectionListener(new ClearAndFormatListener(this));
		
		new Label(findOptionsRow, SWT.NONE).setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
		final Button closeButton = new Button(findOptionsRow, SWT.FLAT);
		closeButton.setText("X");
		closeButton.addPaintListener(new CloseMarkPainter(this));
		closeButton.addSelectionListener(new FindSelectionListener(this));
	}
	
	/**
	 * The replace field spans two columns under the search row and the button row fills the third;
	 * both start hidden, and the button row also starts with a zero height hint.
	 */
	private void buildReplaceBar() {
		replacePanel = new Composite(findPanel, SWT.NONE);
		replacePanel.setLayout(PopupUtils.createGridLayout(2));
		replacePanel.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.CENTER).span(2, 1).grab(true, false).create());
		replacePanel.setVisible(false);
		
		replaceText = new Text(replacePanel, SWT.BORDER);
		replaceText.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
		replaceText.addKeyListener(new FindKeyListener(this));
		replaceText.addModifyListener(new FindTextModifyListener(this));
		replaceText.addTraverseListener(new TraverseHandler(this));
		
		// Add buttons row panel
		new Label(replacePanel, SWT.NONE);
		
		replaceButtonsRow = new Composite(findPanel, SWT.NONE);
		replaceButtonsRow.setLayout(LayoutBuilder.defaults().margins(0, 0).extendedMargins(0, 0, 0, 0).spacing(0, 5).numColumns(2).create());
		this.replaceRowLayoutData = new GridData(SWT.FILL, SWT.CENTER, false, false);
		replaceRowLayoutData.heightHint = 0;
		replaceButtonsRow.setVisible(false);
		replaceButtonsRow.setLayoutData(replaceRowLayoutData);
		
		replaceButton = new Button(replaceButtonsRow, SWT.PUSH);
		replaceButton.setText("Replace");
		replaceButton.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
		replaceButton.addSelectionListener(new CloseSelectionListener(this));

		replaceAllButton = new Button(replaceButtonsRow, SWT.PUSH);
		replaceAllButton.setText("Replace all");
		replaceAllButton.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
		replaceAllButton.addSelectionListener(new ReplaceAllListener(this));
		
	}
	
	/**
	 * Example with "foo bar foo", term "foo", replacement "x": selection at 0 and a match found at
	 * 0 gives "x bar foo", the caret moves to 1, and the next search selects the match at 6.
	 */
	protected void replaceCurrent() {
		Point currentSelection = viewer.getTextWidget().getSelection();
		// A find type of 0 equals SWT.NONE, so the search starts at the current selection start
		// and runs forward, wrapping to the top if needed.
		final int offset = findMatch(findText.getText(), 0, matchCaseButton.getSelection());
		
		final String replacementText = replaceText.getText();
		
		// check if there are any matches, if not then do nothing
		if(offset < 0) { return; }
		
		// check if match is still on the same location on caret
		if(currentSelection.x != offset) { return; }
		
		viewer.getFindReplaceTarget().replaceSelection(replacementText);

		// move caret to first character after replacement
		viewer.getTextWidget().setSelection(offset + replacementText.length());
		
		// find next match or wrap around
		if(findMatch(findText.getText(), 0, matchCaseButton.getSelection()) < 0) {
			viewer.getTextWidget().setSelection(offset + replacementText.length()); // don't wrap
		}
	}

	/**
	 * Megashell mode then removes zero-width spaces from what the cut put on the clipboard.
	 */
	public void cutSelection(final StyledText txt) {
		txt.cut();
		if(isMegashellEnabled()) removeZeroWidthSpacesFromClipboard();
	}
	
	/**
	 * Routes to the search field when it has focus; otherwise acts on the editor text.
	 */
	public void cut() {
		if(findText != null && findText.isFocusControl()) {
			findText.cut();
		} else {
			cutSelection(viewer.getTextWidget());
		}
	}
	
	public void copy() {
		if(findText != null && findText.isFocusControl()) {
			findText.copy();
		} else {
			copySelection(viewer.getTextWidget());
		}
	}
	
	public void copySelection(final StyledText txt) {
		txt.copy();
		if(isMegashellEnabled()) removeZeroWidthSpacesFromClipboard();
	}
	
	public void paste() {
		if(findText != null && findText.isFocusControl()) {
			findText.paste();
		} else {
			pasteInto(viewer.getTextWidget());	
		}
	}
	
	/**
	 * Checks the flag rather than the widget's current editability, so a widget made read-only by
	 * setEditable still accepts this paste unless FLAG_READ_ONLY is set.
	 */
	public void pasteInto(final StyledText txt) {
		if(isEditable()) {
			txt.paste();
		}
	}
	
	/**
	 * Opens a separate clipboard handle, rewrites its text contents without zero-width spaces and
	 * disposes the handle; non-text contents are left alone and any failure is logged.
	 */
	public void removeZeroWidthSpacesFromClipboard() {
		try {
			final Clipboard cb = new Clipboard(getDisplay());
			final TextTransfer textTransfer = TextTransfer.getInstance();
			final Object content = cb.getContents(textTransfer);
			
			if(content instanceof String) {
				final String text = (String) content;
				final String textWithoutSpaces = text.replaceAll(ZERO_WIDTH_SPACE, "");
				cb.setContents(new Object[] {textWithoutSpaces}, new Transfer[] {textTransfer});
			}
			
			cb.dispose();
		} catch(Throwable err) {
			Logger.error(err, "Can't remove 0-width spaces from clipboard");
		}
	}
	
	/**
	 * Makes the next findMatch start from offset 0.
	 */
	protected void resetSearchStart() {
		firstSearch = true;
	}
	
	/**
	 * Finds a match using specified params
	 * @param findType {@link SWT#DOWN} for search next, {@link SWT#UP} for search previous, anything else for search on current position
	 * @return the offset of the match, or a negative value if there is none
	 */
	protected int findMatch(String findTerm, int findType, boolean caseSensitive) {
		// Start offsets: first search 0; SWT.UP one before the selection start; SWT.DOWN one after
		// it, skipping the current match; SWT.NONE the selection start; any other value 0.
		// Example: selection at 10 with SWT.DOWN starts at 11.
		boolean forwardSearch = findType != SWT.UP; // SWT.UP is search reverse and any other value is normal search (forward)
		
		int findStart = 0;
		if(firstSearch) {
			findStart = 0;
		} else if(SWT.UP == findType) {
			findStart = viewer.getTextWidget().getSelection().x - 1;
		} else if(SWT.DOWN == findType) {
			findStart = viewer.getTextWidget().getSelection().x + 1;
		} else if(SWT.NONE == findType) {
			findStart = viewer.getTextWidget().getSelection().x;
		}
		
		firstSearch = false;
		// Whole-word matching is off; findAndSelect selects the hit and returns -1 when there is
		// none.
		int offset = viewer.getFindReplaceTarget().findAndSelect(findStart, findTerm, forwardSearch, caseSensitive, false);
		

		if(offset < 0) {
			int wrapFindStart = 0;
			// The wrap restarts at the top for forward searches and at the end of the text for
			// upward ones.
			if(findType == SWT.UP) { // wrap around search reverse
				wrapFindStart = viewer.getTextWidget().getText().length();
			}
			offset = viewer.getFindReplaceTarget().findAndSelect(wrapFindStart, findTerm, forwardSearch, caseSensitive, false);
		}
		
		// An empty term never produces "No matches"; it only clears the label when the label is
		// visible.
		if(offset < 0  && findTerm.length() > 0) {
			matchCountLabel.setText("No matches");
			findPanel.layout(true, true);
		} else if(matchCountLabel.isVisible()) {
			if(findTerm.length() > 0) {
				FindReplaceDocumentAdapter fa = new FindReplaceDocumentAdapter(viewer.getDocument()); 
				List<Integer> offsets = new ArrayList<>();
				int searchOffset = 0;
				IRegion reg;
				try {
					// Each search restarts one character after the last hit, so overlapping
					// matches all count: "aa" in "aaa" yields offsets 0 and 1.
					while (searchOffset > -1) {
						reg = fa.find(searchOffset, findTerm, true, caseSensitive, false, false);
						if(null == reg) {
							break;
						}
						searchOffset = reg.getOffset();
						offsets.add(reg.getOffset());
						searchOffset++;
					}
				} catch (BadLocationException e) {
					// On a BadLocationException the matches found so far are still used for the
					// label.
					Logger.error("Problem finding document", e);
				}
			
				// The boxed offset is looked up by value; an offset not in the list gives -1 and
				// so "Match 0 out of n".
				matchCountLabel.setText("Match " + (offsets.indexOf((Integer)offset) + 1) + " out of " + offsets.size());
				findPanel.layout(true, true);
			} else {
				matchCountLabel.setText("");
			}
		}
		
		return offset;
	}

	/**
	 * Reads only FLAG_READ_ONLY, not the viewer's current editable state.
	 */
	public boolean isEditable() {
		return !hasFlag(FLAG_READ_ONLY);
	}
	
	protected void hideFindBar() {
		setFindBarVisible(false, false);
	}
	
	/**
	 * Needs FLAG_FIND_BAR, since it dereferences the find panel fields. Showing fills the search
	 * field with any selected text, then focuses it and selects its contents so typing replaces
	 * the term.
	 */
	public void setFindBarVisible(boolean visible, boolean replaceVisible) {
		if(visible) {
			findPanelLayoutData.heightHint = -1;
			findPanel.setVisible(true);
			
			setReplaceVisible(replaceVisible);
			
			// The recursive layout is needed for the changed height hints to take effect across
			// the whole tree.
			this.layout(true, true);
			
			String selectedText = viewer.getTextWidget().getSelectionText();
			if(!selectedText.isEmpty()) {
				findText.setText(selectedText);
			}
			findText.setFocus();
			findText.selectAll();
		} else {
			findPanelLayoutData.heightHint = 0;
			findPanel.setVisible(false);
			this.layout(true, true);
		}
	}
	
	/**
	 * Adjusts the find panel's spacing and bottom margin and the height hints, but does not lay
	 * out itself; callers such as setFindBarVisible do that afterwards.
	 */
	protected void setReplaceVisible(boolean replaceVisible) {
		if(replaceVisible) {
			((GridLayout)replacePanel.getParent().getLayout()).verticalSpacing = SwtUtils.scaleY(2);
			((GridLayout)replacePanel.getParent().getLayout()).marginBottom = isMac ? 0 : SwtUtils.scaleY(2);
			replacePanel.setVisible(true);
			((GridData)(replacePanel.getLayoutData())).heightHint = -1;
			replaceButtonsRow.setVisible(true);
			replaceRowLayoutData.heightHint = -1;
		} else {
			((GridLayout)replacePanel.getParent().getLayout()).verticalSpacing = 0;
			((GridLayout)replacePanel.getParent().getLayout()).marginBottom = SwtUtils.scaleY(2);
			replacePanel.setVisible(false);
			((GridData)(replacePanel.getLayoutData())).heightHint = 0;
			replaceButtonsRow.setVisible(false);
			replaceRowLayoutData.heightHint = 0;
		}
	}
	
	protected boolean isFindBarVisible() {
		if(isFindBarEnabled()) {
			return findPanel.isVisible();
		}
		return false;
	}

	/** @return the IDocument */
	public IDocument getDocument() {
		return document;
	}
	
	public void setTopIndex(final int topLine) {
		viewer.setTopIndex(topLine);
	}

	public void format() {
		// Whether anything happens depends on the formatter supplied by the language's viewer
		// configuration.
		viewer.doOperation(ISourceViewer.FORMAT);
	}

	/** @return the viewer */
	public SourceViewer getViewer() {
		return viewer;
	}

	/** Returns the line height of the editor */
	public int getLineHeight() {
		return viewer.getTextWidget().getLineHeight();
	}
	
	/**
	 * Sets selection and scrolls to selection
	 */
	public void setSelection(int start, int end) {
		viewer.getTextWidget().setSelection(start, end);
		// showSelection scrolls the widget so the new selection is visible.
		viewer.getTextWidget().showSelection();
	}

	/** @return the contextMenu */
	public Menu getContextMenu() {
		return contextMenu;
	}

	@Override
	public void setEnabled(boolean enabled){
		super.setEnabled(enabled);
		this.getViewer().setEditable(enabled && isEditable());
		// Disabling also makes the text read-only, and enabling makes it editable unless
		// FLAG_READ_ONLY is set.
		if(enabled) {
			// Display.getCurrent returns null off the UI thread, so this method must be called on
			// that thread.
			setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		} else {
			setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY));
		}
	}

	public void setPendingText(String pendingText) {
		this.pendingText = pendingText;
	}

	/**
	 * The current value, possibly null, goes to the dialog and is then cleared, so a second F1
	 * passes null unless new text was set.
	 */
	public void showPendingText() {
		String text = this.pendingText;
		TypeDocBuilderDialog.open(this.getShell(), text);
		pendingText = null;
	}

	/**
	 * Stand-alone demo window: a Java/JSON editor with the find bar and a button, driven by a
	 * standard SWT event loop until the shell closes.
	 */
	public static void main(String[] args) {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		shell.setLayout(LayoutBuilder.defaults().numColumns(1).equalWidth(false).create());

		int flags = FLAG_JAVA_JSON|FLAG_FIND_BAR;
		CodeEditor editor = new CodeEditor(shell, SWT.NONE, flags);
		editor.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.FILL).grab(true, true).create());
		// The sample text contains parentheses to exercise bracket highlighting.
		editor.getDocument().set("function() () ()");
		
		Button doSth = new Button(shell, SWT.NONE);
		doSth.setText("doSth");
		doSth.addSelectionListener(new InsertSampleTextListener(editor));

		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) display.sleep();
		}
		display.dispose();
	}

	/**
	 * @return the rulerBackground
	 */
	public Color getRulerBackground() {
		return rulerBackground;
	}

	/**
	 * @return the rulerForeground
	 */
	public Color getRulerForeground() {
		return rulerForeground;
	}

	/**
	 * Get the text from the source viewer
	 *
	 * @return the text
	 */
	public String getText() {
		// Reads the document model, not the text widget.
		return getDocument().get();
	}

	/**
	 * Set the text of the source viewer document
	 *
	 * @param text to set
	 */
	public void setText(final String text) {
		// Resetting the undo history afterwards means the newly set text cannot be undone back to
		// the previous text.
		document.set(text);
		final IUndoManager undoManager = getViewer().getUndoManager();
		if (undoManager != null) {
			undoManager.reset();
		}
	}

	/**
	 * ORs all arguments into a fresh flag set, for example (FLAG_SQL, FLAG_UNDO) gives 4|16 = 20;
	 * no arguments leave the flags unchanged. Unlike applyFlags it does not reduce the language
	 * flags to one, and nothing is rebuilt until resetPartitioner or reconfigure is called.
	 */
	public void setFlags(final int ...flags) {
		if(flags.length > 0) {
			this.flags = 0;
			for (int f : flags) {
				this.flags |= f;
			}
		}
	}

	/**
	 * As a side effect this sets the language field, which createViewerConfiguration then uses.
	 */
	public IDocumentPartitioner createPartitioner() {
		selectLanguage();
		final IPartitionTokenScanner partitionScanner = language.newPartitionScannerInstance();
		return new FastPartitioner(partitionScanner, SyntaxPartitionScanner.PARTITION_TYPES);
	}
	
	/**
	 * Uses the language field as it stands, which can be null until createPartitioner or a
	 * language-flagged applyFlags has run.
	 */
	public SourceViewerConfiguration createViewerConfiguration(int viewerOperations) {
		return language.newViewerConfigurationInstance(contentAssistProcessor, this, viewerOperations);
	}

	/**
	 * Priority is MEGASHELL, JAVA_JSON, SQL, PYTHON, CSHARP, then NO_LANGUAGE; Python and C# also
	 * need FLAG_READ_ONLY and FLAG_FIND_BAR. Example: FLAG_PYTHON|FLAG_UNDO gives NO_LANGUAGE here
	 * but PYTHON in detectLanguage.
	 */
	private void selectLanguage() {
		if(isMegashellEnabled()) {
			language = EditorLanguage.MEGASHELL;
		} else if(isJavaJsonEnabled()) {
			language = EditorLanguage.JAVA_JSON;
		} else if(isSqlEnabled()) {
			language = EditorLanguage.SQL;
		} else if(isPythonActive()) {
			language = EditorLanguage.PYTHON;
		} else if(isCSharpActive()) {
			language = EditorLanguage.CSHARP;
		} else {
			language = EditorLanguage.NO_LANGUAGE;
		}
	}

	/**
	 * Same order as selectLanguage, but it checks only the single language bit and returns null
	 * when none is set.
	 */
	private EditorLanguage detectLanguage() {
		if(isMegashellEnabled())  return EditorLanguage.MEGASHELL;
		if(isJavaJsonEnabled())   return EditorLanguage.JAVA_JSON;
		if(isSqlEnabled())        return EditorLanguage.SQL;
		if(isPythonEnabled())      return EditorLanguage.PYTHON;
		if(isCSharpEnabled())     return EditorLanguage.CSHARP;
		return null;
	}

	/** @return the contentAssistProcessor */
	public IContentAssistProcessor getContentAssistProcessor() {
		return contentAssistProcessor;
	}

	/**
	 * Checks if the flags contain all of the comp flags
	 */
	protected static boolean containsFlags(int flags, int ... comp) {
		int compFlags = 0x0;
		for (int i : comp) {
			compFlags |= i;
		}
		return (flags & compFlags) == compFlags;
	}
	
	/**
	 * Check if {@link #flags} contains specified flags
	 */
	private boolean hasFlag(int flag) {
		return (flags & flag) != 0;
	}

	/**
	 * The lowest set language bit wins, so JAVA_JSON beats MEGASHELL, then SQL, PYTHON and CSHARP.
	 * Example: SQL|PYTHON|UNDO = 84 reaches bit 2, clears all language bits already stored,
	 * reduces the argument to 16|4 = 20 and ORs it in. Without a language bit, stored language
	 * bits are kept and the new flags are simply added.
	 */
	public void applyFlags(int flags) {
		// Shifting 1 by 31 gives a negative int, which still tests the top bit correctly.
		for(int i = 0; i < 32; i++) { // an int has 32 bits
			final int flag = 1 << i;
			if((flag & CONFIG_MASK) != 0 && (flags & flag) != 0) {
				// only allow one language flag, so disable the other language flags:
				this.flags &= ~CONFIG_MASK;
				flags = (flags & ~CONFIG_MASK) | flag;
				break;
			}
		}
		this.flags |= flags;
		language = detectLanguage();
	}
}
