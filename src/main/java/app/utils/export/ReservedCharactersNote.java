/*
 * Places a label on the parent that warns which characters, and on Windows which reserved file
 * names, should not appear in file names. The text is built once, when the object is constructed.
 */
package app.utils.export;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import app.utils.OperatingSystem;
import t3.utils.ui.LayoutBuilder;

public class ReservedCharactersNote {
    public ReservedCharactersNote(Composite parent) {
        createContent(parent);
    }
    
    protected void createContent(Composite parent) {
        
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(LayoutBuilder.newCompactBuilder().create());
        
        Label note = new Label(composite, SWT.NONE);
        
        // The "&&" shows as a single "&", because SWT labels treat one ampersand as a mnemonic
        // marker.
        String noteText = "Note that using the characters:\n\n<, >, :, /, |, "
                + (OperatingSystem.isWindows() ? "\", \\, ?, *" : "&&")
                + "\n\nin a file name is discouraged or otherwise restricted by the Operating System.\n";
        
        if (OperatingSystem.isWindows()) {
            noteText += "In addition, the following file names are also discouraged:\n\n"
                    + "CON, PRN, AUX, NUL\n\nCOM1, COM2, COM3, COM4,\nCOM5, COM6, COM7, COM8,\nCOM9\n\n"
                    + "LPT1, LPT2, LPT3, LPT4,\nLPT5, LPT6, LPT7, LPT8,\nLPT9\n\n";
        }
        noteText += "Please refrain from including them in the name of your file.";
        
        note.setText(noteText);

    }
}
