/*
 * Prints lines to a PrintStream and counts the characters written, so callers can read where the
 * next line will start; the count uses String length, not encoded bytes.
 */
package t3.utils.sqlexport;

import java.io.PrintStream;

class LineWriter
{
    long offset = 0;
  
    private final PrintStream stream;

    public LineWriter(PrintStream stream)
    {
        this.stream = stream;
    }

    public long getOffset()
    {
        return offset;
    }

    final void newline()
    {
        stream.print('\n');
        offset++;
    }

    final void writeLine(String line)
    {
        stream.print(line);
        offset += line.length();
        newline();
    }

    public void close()
    {
        stream.close();
    }
}
