/*
 * Adds a read-only, wrapping, scrollable text area to a container and fills it with UTF-8 license
 * text read from a classpath resource. getInstance creates one shared instance lazily and returns
 * it.
 */
package t3.utils.gui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

import t3.utils.ui.GridDataBuilder;

public class EulaViewer {
    private static EulaViewer instance;

    private EulaViewer() { }

    public static EulaViewer getInstance() {
        if (instance == null) {
            instance = new EulaViewer();
        }

        return instance;
    }

    public void loadEula(Composite container) {
        Text txtEula = new Text(container, SWT.V_SCROLL | SWT.MULTI | SWT.WRAP);
        txtEula.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, true).create());
        txtEula.setEditable(false);

        // try-with-resources closes the reader. If reading fails, the text area stays empty and
        // the error is only logged.
        try (BufferedReader buffer = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/t3/utils/gui/3T-EULA.txt"),
                Charset.forName("UTF-8")))) {

            StringBuilder eulaText = new StringBuilder();

            String curLine;
            // readLine strips line endings, so each line gets a '\n' again. CRLF input becomes LF,
            // and non-empty text always ends with a newline.
            while ((curLine = buffer.readLine()) != null) {
                eulaText.append(curLine);
                eulaText.append('\n');
            }

            txtEula.setText(eulaText.toString());
        } catch (IOException ex) {
            Logger.error(ex, "Unable to read Example EULA file.");
        }
    }
}
