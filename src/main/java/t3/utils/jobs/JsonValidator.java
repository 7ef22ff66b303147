package t3.utils.jobs;

import com.google.common.base.Strings;
import com.mongodb.BasicDBObject;

import java.util.concurrent.atomic.AtomicBoolean;

import org.pmw.tinylog.Logger;

import t3.utils.bson.json.parser.ExtendedJsonParser;
import t3.utils.shelljson.JsonParseException;

/**
 * Reads a stream of concatenated JSON documents chunk by chunk and counts them; subclasses supply
 * the chunks through readChunk, which must return an empty string or null at end of input.
 */
public abstract class JsonValidator {
  private final ExtendedJsonParser parser = new ExtendedJsonParser();
  protected abstract String readChunk();

  /**
   * The current position in the input stream
   */
  public long position = 0L;

  /**
   * The total size of the input stream
   */
  public long totalSize = 0L;

  public int getDocumentCount() {
    return documentCount;
  }

  private int documentCount = 0;

  private Exception exception = null;

  public boolean isInterrupted() {
    return interruptFlag.get();
  }

  public void setInterruptFlag(final AtomicBoolean interruptFlag) {
    this.interruptFlag = interruptFlag;
  }

  private AtomicBoolean interruptFlag = new AtomicBoolean(false);

  /**
   * @return the exception generated during validation
   */
  public Exception getException() {
    return exception;
  }

  /**
   * Parses documents until input ends; on a parse error it records a readable exception (see
   * getException) and rethrows. Other exceptions are logged and swallowed.
   */
  public void validate() throws JsonParseException {
    interruptFlag.set(false);

    int offset = 0; //the offset in chunk where to start parsing
    String chunk = "";
    // Position of the last parse failure; a second failure at the same position after more data
    // was appended means the error is real, not a truncated document.
    int oldError = -1;
    // Characters already dropped from the front of the buffer, so previousSize plus an in-chunk
    // offset gives the absolute position.
    long previousSize = 0;
    position = 0;

    try {
      chunk = readChunk();
      JsonParseException error = null;

      while (true) {
        BasicDBObject doc = null;
        while (offset < chunk.length()) {
          if (Thread.currentThread().isInterrupted() || interruptFlag.get()) {
            interruptFlag.set(true);
            break;
          }

          doc = new BasicDBObject();
          int endPos;

          try {
            endPos = (int) parser.parseNextDocument(chunk, doc, offset, true).getFirst();
            oldError = -1;
            error = null;

          } catch (JsonParseException e) {
            // First failure at this position: assume the document is cut off at the chunk end and
            // retry after appending the next chunk.
            if (e.getOffset() != oldError) {
              error = e;

              //let's try parsing one more time with a larger buffer
              Logger.debug("let's try parsing one more time with a larger buffer");

              endPos = -1;
              oldError = e.getOffset();
            } else {
              throw e;
            }
          }

          if (endPos == -1) {
            //end of buffer: read more data from the file
            doc = null;
            final String newChunk = readChunk();
            // No more input: leave doc null so the loop below ends, throwing the pending error if
            // the last parse failed.
            if (Strings.isNullOrEmpty(newChunk)) {
              break;
            } else {
              chunk = chunk + newChunk;
            }
          } else {
            if (endPos >= chunk.length()) {
              //skip all the buffer and read more data from the file
              previousSize += chunk.length();
              chunk = readChunk();
            } else {
              //only remove the first part which is already parsed
              previousSize += endPos;
              // Keep only the unparsed tail, e.g. endPos 40 in a 100-character chunk leaves 60
              // characters and adds 40 to previousSize.
              chunk = chunk.substring(endPos, chunk.length());
            }

            offset = 0;
            position = previousSize;
            break;
          }
        }

        // A null doc means end of input, interruption or an unrecoverable truncation; otherwise
        // one document was parsed and the outer loop continues.
        if (doc == null) {
          if (error != null) {
            throw error;
          } else {
            return;
          }
        } else {
          documentCount++;
        }
      }

    } catch (final JsonParseException e) {
      // The absolute position adds previousSize; the excerpt shows up to 10 characters either side
      // of the error, clamped to the chunk bounds.
      String errorMessage = "JSON parse error at position " + (previousSize + e.getOffset()) + ":\n" +
          e.getMessage() + ":\n" + "\n" +
          chunk.substring(Math.max(0, e.getOffset() - 10), Math.min(chunk.length(), e.getOffset() + 10)) +
          "\n\nOnly complete JSON documents can be parsed.\n" +
          "Did you maybe copy individual fields rather than only documents?";
      Logger.debug("JsonValidator: validate finished");
      exception = new Exception(errorMessage, e);
      throw e;
    } catch (final Exception e) {
      Logger.error(e, "Couldn't import documents:\n" + e.getMessage());
    }
    Logger.debug("JsonValidator: validate finished");
  }

  /**
   * Releases the input.
   *
   * @return false if the input could not be released
   */
  public abstract boolean dispose();
}
