package t3.utils.editor;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.DefaultInformationControl.IInformationPresenter;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.formatter.ContentFormatter;
import org.eclipse.jface.text.formatter.IContentFormatter;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.StyledTextContent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import t3.utils.ui.SwtUtils;
import app.utils.OperatingSystem;
import t3.utils.gui.theming.Theme;
import org.eclipse.jface.text.DefaultTextDoubleClickStrategy;
import org.eclipse.jface.text.rules.RuleBasedScanner;

public abstract class SourceEditorConfiguration extends SourceViewerConfiguration
{
   /**
    * One processor serves every content type in getContentAssistant; null turns content assist off
    * entirely.
    */
   private final IContentAssistProcessor contentAssistProcessor;
   private int tabWidth;

   /**
    * Read by CompletionHelpListener; when null, highlighted proposals are not staged anywhere.
    */
   final CodeEditor helpView;

   public SourceEditorConfiguration(IContentAssistProcessor contentAssistProcessor, CodeEditor helpView, int tabWidth)
   {
      this.contentAssistProcessor = contentAssistProcessor;
      this.helpView = helpView;
      this.tabWidth = tabWidth;
   }

   /**
    * No assist processor, no help view and four-column indentation, which gives a viewer that only
    * colors and indents.
    */
   public SourceEditorConfiguration()
   {
      this(null, null, 4);
   }

   @Override
   public int getTabWidth(ISourceViewer sourceViewer)
   {
      return tabWidth;
   }

   @Override
   public String[] getConfiguredContentTypes(ISourceViewer sourceViewer)
   {
      // The array has one slot more than there are partition types, for the default type. For
      // example, four partition types give five entries with the default first.
      String[] types = new String[SyntaxPartitionScanner.PARTITION_TYPES.length + 1];
      types[0] = IDocument.DEFAULT_CONTENT_TYPE;
      for (int i = 1; i <= SyntaxPartitionScanner.PARTITION_TYPES.length; i++)
         types[i] = SyntaxPartitionScanner.PARTITION_TYPES[i - 1];
      return types;
   }

   @Override
   public ITextDoubleClickStrategy getDoubleClickStrategy(ISourceViewer sourceViewer, String contentType)
   {
      return new DefaultTextDoubleClickStrategy();
   }

   @Override
   public IAutoEditStrategy[] getAutoEditStrategies(ISourceViewer sourceViewer, String contentType)
   {
      // Goes through getTabWidth rather than the field, so a subclass that overrides the width
      // also changes the auto-indent strategy.
      int tabWidth = getTabWidth(sourceViewer);
      IndentStrategy indentStrategy = new IndentStrategy(tabWidth);
      return new IAutoEditStrategy[]{indentStrategy};
   }

   @Override
   public IContentFormatter getContentFormatter(ISourceViewer sourceViewer)
   {
      ContentFormatter formatter = new ContentFormatter();
      // A strategy is registered only for the default content type.
      formatter.setFormattingStrategy(new IndentFormattingStrategy(tabWidth), IDocument.DEFAULT_CONTENT_TYPE);
      return formatter;
   }

   @Override
   public String[] getIndentPrefixes(ISourceViewer sourceViewer, String contentType)
   {
      return getIndentPrefixesForTab(tabWidth);
   }

   protected String[] getIndentPrefixesForTab(int tabWidth)
   {
      // Returns a single prefix made of spaces, so shifting a line adds or removes tabWidth
      // spaces; for example, 4 gives four spaces. A tab character is not offered as a prefix.
      return new String[]{StringUtils.repeat(' ', tabWidth)};
   }

   @Override
   public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer)
   {
      // Each partition type gets one DefaultDamagerRepairer as both its damager and repairer, so
      // edited regions are recolored with that partition's scanner.
      PresentationReconciler reconciler = new PresentationReconciler();

      {
         // Line comments use the theme's editor.comment color, with the system dark green passed
         // as the default. The scanner has no rules, so the whole partition takes that one color.
         DefaultDamagerRepairer dr
            = new DefaultDamagerRepairer(new ThemedTokenScanner(this, new TextAttribute(
            Theme.current
               .getColor("editor.comment", Display.getDefault().getSystemColor(SWT.COLOR_DARK_GREEN)))));
         reconciler.setDamager(dr, SyntaxPartitionScanner.SINGLELINE_COMMENT);
         reconciler.setRepairer(dr, SyntaxPartitionScanner.SINGLELINE_COMMENT);
      }
      {
         // Block comments are colored the same way as line comments, through a separate scanner
         // instance.
         DefaultDamagerRepairer dr
            = new DefaultDamagerRepairer(new ThemedTokenScanner(this, new TextAttribute(
            Theme.current
               .getColor("editor.comment", Display.getDefault().getSystemColor(SWT.COLOR_DARK_GREEN)))));
         reconciler.setDamager(dr, SyntaxPartitionScanner.MULTILINE_COMMENT);
         reconciler.setRepairer(dr, SyntaxPartitionScanner.MULTILINE_COMMENT);
      }
      {
         // Quoted strings use the theme's editor.string color, with the system dark yellow passed
         // as the default.
         DefaultDamagerRepairer dr = new DefaultDamagerRepairer(new ThemedTokenScanner(this,
                                                                                       new TextAttribute(
                                                                                          Theme.current
                                                                                             .getColor(
                                                                                                "editor.string",
                                                                                                Display.getDefault()
                                                                                                   .getSystemColor(
                                                                                                      SWT.COLOR_DARK_YELLOW)))));
         reconciler.setDamager(dr, SyntaxPartitionScanner.STRING_CLOSED);
         reconciler.setRepairer(dr, SyntaxPartitionScanner.STRING_CLOSED);
      }
      {
         // A RuleBasedScanner with no rules returns its default token for all text, so text in the
         // default partition gets no theme color of its own.
         DefaultDamagerRepairer dr = new DefaultDamagerRepairer(new RuleBasedScanner());
         reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
         reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);
      }

      return reconciler;
   }

   @Override
   public IInformationControlCreator getInformationControlCreator(ISourceViewer sourceViewer)
   {
      // A new presenter is built for each information control and bound to that control's shell.
      return shell -> {
         IInformationPresenter presenter = createInfoPresenter(shell);
         return new DefaultInformationControl(shell, SWT.WRAP, presenter);
      };
   }

   private IInformationPresenter createInfoPresenter(Shell shell)
   {
      // Scratch widget: the renderers write text and styles into it, and its style ranges are then
      // copied into the hover's presentation.
      StyledText presenter = new StyledText(shell, SWT.READ_ONLY | SWT.WRAP);

      // render the hover text as a BSON document if it parses, else as plain text
      return (control, subject, style, cursorPos, numVisibleChars) -> {
         String formattedText = subject;
         try
         {
            // Document.parse throws on text that is not a JSON object, which sends the info to the
            // plain-text branch.
            Document document = Document.parse(subject);
            TypeDocBuilder.renderDocument(document, presenter);

            StyledTextContent content = presenter.getContent();
            // The rendered text can differ from the raw JSON, so the shown string is read back
            // from the widget to line up with its style ranges.
            formattedText = content.getTextRange(0, content.getCharCount());
         }
         catch (Exception e)
         {
            // formattedText still holds the raw subject here, so the text is shown exactly as
            // given.
            TypeDocBuilder.renderText(formattedText, presenter);
         }
         // Copying the scratch widget's styles is what colors the hover; returning the text alone
         // would leave it unstyled.
         style.replaceStyleRanges(presenter.getStyleRanges());
         return formattedText;
      };
   }

   public IContentAssistant getContentAssistant(ISourceViewer sourceViewer)
   {
      // Returning null leaves the viewer without content assist.
      if (contentAssistProcessor == null)
      {
         return null;
      }
      ContentAssistant contentAssistant = new ContentAssistant();
      // The same processor is registered for all five content types, so completion is offered
      // inside comments, strings and JSON as well as in plain code.
      contentAssistant
         .setContentAssistProcessor(contentAssistProcessor, IDocument.DEFAULT_CONTENT_TYPE);
      contentAssistant
         .setContentAssistProcessor(contentAssistProcessor, SyntaxPartitionScanner.MULTILINE_COMMENT);
      contentAssistant
         .setContentAssistProcessor(contentAssistProcessor, SyntaxPartitionScanner.SINGLELINE_COMMENT);
      contentAssistant
         .setContentAssistProcessor(contentAssistProcessor, SyntaxPartitionScanner.STRING_CLOSED);
      contentAssistant
         .setContentAssistProcessor(contentAssistProcessor, SyntaxPartitionScanner.JSON);

      // Stages the highlighted proposal's extra info in helpView and shows the F1 hint on the
      // status line that is enabled below.
      contentAssistant.addCompletionListener(new CompletionHelpListener(this, contentAssistant));

      // No popup opens when there are no proposals, and a lone proposal is inserted directly.
      // Typing an auto-activation character opens the popup after 100 ms.
      contentAssistant.setShowEmptyList(false);
      contentAssistant.enableAutoInsert(true);
      contentAssistant.enableAutoActivation(true);
      contentAssistant.setAutoActivationDelay(100);
      contentAssistant.setStatusLineVisible(true);
      contentAssistant.setEmptyMessage("No proposals available.");

      contentAssistant.enableColoredLabels(true);

      // The proposal list overlays the text, and context information is shown above the line.
      contentAssistant.setProposalPopupOrientation(IContentAssistant.PROPOSAL_OVERLAY);
      contentAssistant.setContextInformationPopupOrientation(IContentAssistant.CONTEXT_INFO_ABOVE);

      // Uses the same creator as the viewer, so proposal details are rendered as styled BSON when
      // they parse.
      contentAssistant.setInformationControlCreator(getInformationControlCreator(sourceViewer));

      // On Windows the proposal list is set to black text on a white background.
      if (OperatingSystem.isWindows())
      {
         contentAssistant
            .setProposalSelectorForeground(SwtUtils.getDisplay().getSystemColor(SWT.COLOR_BLACK));
         contentAssistant
            .setProposalSelectorBackground(SwtUtils.getDisplay().getSystemColor(SWT.COLOR_WHITE));
      }

      return contentAssistant;
   }
}
