/*
 * Wraps a CsvImporter as a DataSource. Each openReader call returns a new CsvReader that drives
 * this importer on a background thread stored in thread, and close interrupts that thread if it is
 * alive before closing the importer.
 */
package t3.utils.dataset.source;

import java.io.IOException;

import t3.utils.export.csv.CsvImporter;
import app.utils.export.formatoptions.CsvOptions;

public class CsvSource implements DataSource {
    final CsvImporter csvReader;
    Thread thread = null;

    public CsvSource(app.utils.export.DataSource source, CsvOptions opt) throws IOException {
        csvReader = new CsvImporter(source, opt);
    }

    @Override
    public long size() {
        return csvReader.getSize();
    }

    @Override
    public void close() {
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
        }
        csvReader.close();
    }

    @Override
    public String getDisplayString() {
        return "CSV";
    }

    @Override
    public DocumentCursor openReader() {
        return new CsvReader(this);
    }
}
