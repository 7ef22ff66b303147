/*
 * Maps the delimiter combo's display text onto the delimiter character stored in the CSV panel's
 * options, then marks the panel dirty and refreshes it. A named entry sets a fixed Delimiter value
 * and disables the free-text box. "Other" enables and focuses that box and takes its first
 * character.
 */
package t3.utils.export.bsonimport;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.export.formatoptions.Delimiter;

class DelimiterSelectionListener extends SelectionAdapter
{
    final CsvImportPanel csvPanel;

    DelimiterSelectionListener(CsvImportPanel csvimportpanel)
    {
        csvPanel = csvimportpanel;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionevent)
    {
        String s = csvPanel.delimiterCombo.getText();

        if(!s.equals("Other"))
        {
            switch(s)
            {
                case "Comma (,)":
                    csvPanel.options.delimiter = Delimiter.COMMA.getDelimiter();
                    break;
                case "Semicolon (;)":
                    csvPanel.options.delimiter = Delimiter.SEMICOLON.getDelimiter();
                    break;
                case "Tab (\\t)":
                    csvPanel.options.delimiter = Delimiter.TAB.getDelimiter();
                    break;
                case "Space ( )":
                    csvPanel.options.delimiter = Delimiter.SPACE.getDelimiter();
                    break;
                case "Dot (.)":
                    csvPanel.options.delimiter = Delimiter.DOT.getDelimiter();
                    break;
                case "Ampersand (&)":
                    csvPanel.options.delimiter = Delimiter.AMPERSAND.getDelimiter();
                    break;
                case "Dash (-)":
                    csvPanel.options.delimiter = Delimiter.DASH.getDelimiter();
                    break;
                case "Slash (/))":
                    csvPanel.options.delimiter = Delimiter.SLASH.getDelimiter();
                    break;

                // Text that matches no case leaves options.delimiter unchanged, but the free-text
                // box is still disabled.
                default:
                    break;
            }

            csvPanel.otherDelimiterText.setEnabled(false);
        }else
        {
            csvPanel.otherDelimiterText.setEnabled(true);
            csvPanel.otherDelimiterText.setFocus();
            // With an empty box the previous delimiter stays in force; with text such as "|x" only
            // '|' is used.
            if(!csvPanel.otherDelimiterText.getText().isEmpty()) {
                csvPanel.options.delimiter = csvPanel.otherDelimiterText.getText().charAt(0);
            }
        }
        // Runs after both branches, so even an unchanged delimiter marks the panel dirty and
        // triggers a refresh.
        csvPanel.markDirty();
        csvPanel.refresh();
    }
}
