package t3.utils.dataset.source;

import com.google.common.base.Strings;
import com.mongodb.BasicDBObject;

import java.io.BufferedReader;
import java.io.IOException;

import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import t3.utils.shelljson.JsonParseException;
import t3.utils.jobs.JobException;

/**
 * Document source for a JSON serialized document.
 * Based on {@link t3.utils.bson.json.parser.ExtendedJsonParser}.
 */
public class JsonDocumentSource implements DataSource {
   /**
    * The buffer starts at 64 KiB and doubles on each failed parse, capped at 32 MiB. For example,
    * 64K, 128K, 256K and so on up to 32M.
    */
   private static final int INITIAL_BUFFER_SIZE = 64 * 1024, MAX_BUFFER_SIZE = 32 * 1024 * 1024;
   private int bufferSize = INITIAL_BUFFER_SIZE;
   private final app.utils.export.DataSource source;
   private BufferedReader reader = null;
   private final t3.utils.bson.json.parser.ExtendedJsonParser parser = new t3.utils.bson.json.parser.ExtendedJsonParser();
   /**
    * bufferOffset plus an index into buffer gives the absolute character position in the input.
    * The error message and the cursor position both rely on this.
    */
   private long bufferOffset = 0; // absolute position of start of 'buffer' string in the original json array
   private String buffer;
   private int bufferPos = 0;
   private int lastErrorPos = -1;
   volatile long position = 0;
   private char[] charBuffer;

   public JsonDocumentSource(app.utils.export.DataSource source) {
      this.source = source;
   }

   /**
    * Get a forward-only cursor to read the actual parsed document objects from.
    * @return the cursor
    */
   @Override
   public DocumentCursor openReader() {
      return new JsonDocumentCursor(this);
   }

   /**
    * @return the size of the underlying source
    */
   @Override
   public long size() {
      return source.getSize();
   }

   /**
    * Returns the next parsed value and whether the parser marked it as a document. A null first
    * element means input ended. If the chunk ends mid-document, more input is appended and the
    * document is parsed again.
    */
   final Pair parseNextDocument() {
      try {
         if (buffer == null) buffer = readChunk(bufferSize);
         JsonParseException lastException = null;
         BasicDBObject doc = null;
         boolean isDoc = false;
         while (bufferPos < buffer.length()) {
            int parsedUntil;
            doc = new BasicDBObject();
            try {
               Pair<Integer, Boolean> result = parser.parseNextDocument(buffer, doc, bufferPos, true);
               parsedUntil = result.getFirst();
               isDoc = result.getSecond();
               this.position = bufferOffset + buffer.length();
               lastErrorPos = -1;
               lastException = null;
            } catch (JsonParseException e) {
               // if the buffer grows until the error happens at the same position twice, something's wrong with the json.
               if (e.getErrorPosition() == lastErrorPos) throw e;
               else {
                  Logger.debug("let's try parsing one more time with a larger buffer");
               }
               parsedUntil = -1; // Object was refused to be parsed. Try again with a larger buffer
               lastErrorPos = e.getErrorPosition(); // save last error position
               lastException = e;
            }
            // On a parse failure, another chunk is appended to the unconsumed text and the loop
            // retries from bufferPos.
            if (parsedUntil == -1) {
               doc = null;
               bufferSize = Math.min(bufferSize * 2, MAX_BUFFER_SIZE);
               String s = readChunk(bufferSize);
               // End of input leaves doc null. If the last attempt failed, its exception is thrown
               // below.
               if (Strings.isNullOrEmpty(s)) break;
               else {
                  buffer += s;
               }
            } else {
               // completely new buffer is needed?
               if (parsedUntil >= buffer.length()) {
                  bufferOffset += buffer.length();
                  buffer = readChunk(bufferSize);
               } else {
                  // transfer our pointer to the new buffer
                  bufferOffset += parsedUntil;
                  // The consumed prefix is dropped so that bufferPos can reset to 0 and the buffer
                  // does not keep growing across documents.
                  buffer = buffer.substring(parsedUntil, buffer.length());
               }
               bufferPos = 0;
               position = bufferOffset;
               break;
            }
         }
         // Input ran out while a document was still unparsed, so the stored error is reported
         // instead of a silent end of stream.
         if (doc == null && lastException != null) throw lastException;
         return new Pair<>(doc, isDoc);
      } catch (JsonParseException ex) {
         // 'buffer' has been already updated to the correct position by the parse loop
         throw new JobException("JSON parse error at position " + (bufferOffset + ex.getErrorPosition()) + ":\n" + ex.getMessage() + ":\n\n"
               + buffer.substring(Math.max(0, ex.getErrorPosition() - 10), Math.min(buffer.length(), ex.getErrorPosition() + 10)) + "\n\nOnly complete JSON documents can be parsed.\n"
               + "Did you maybe copy individual fields rather than only documents?", ex);
      }
   }

   @Override
   public void close() {
      if (reader != null) try {
         reader.close();
      } catch (Exception e) {
         throw new JobException("Couldn't properly close input stream", e);
      }
   }

   /**
    * Reads up to size chars and returns "" at end of stream. The reader is created lazily on the
    * first call. The char array is only reallocated when a larger size is requested.
    */
   private String readChunk(int size) throws JobException {
      try {
         if (reader == null) reader = new BufferedReader(source.getReader(), size);
         if (charBuffer == null || charBuffer.length < size) charBuffer = new char[size];
         int read = reader.read(charBuffer, 0, size);
         if (read <= 0) return "";
         return new String(charBuffer, 0, read);
      } catch (IOException e) {
         throw new JobException("Could not read from '" + source + "'\n" + e.getMessage());
      }
   }

   @Override
   public String getDisplayString() {
      return "JSON";
   }
}
