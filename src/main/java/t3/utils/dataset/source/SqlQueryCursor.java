package t3.utils.dataset.source;

import com.mongodb.DBObject;

import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.math3.util.Pair;

import app.utils.document.RootDocument;
import t3.utils.r.DocumentConverter;

/**
 * Contains the state information for SqlQueryDocumentSource.
 */
class SqlQueryCursor implements DocumentCursor {
   /**
    * Counts the documents returned so far, and this count serves as the cursor position.
    */
   private final AtomicLong count;
   final SqlQueryDocumentSource source;

   SqlQueryCursor(SqlQueryDocumentSource source) {
      this.source = source;
      count = new AtomicLong(0);
   }

   /**
    * @return true if more documents can be obtained
    */
   @Override public boolean hasNext() {
      // Requires execute to have run on the source, otherwise resultSet is null.
      return source.resultSet.hasNext();
   }

   /**
    * Get next document identity pair.
    * @return pair containing RootDocument (1) and associated DBObject (2)
    */
   @Override public Pair next() {
      RootDocument parsedDoc = source.resultSet.nextDocument();
      DBObject doc = DocumentConverter.toDBObject(parsedDoc);
      count.incrementAndGet();
      return new Pair<>(parsedDoc, doc);
   }

   @Override public long getCount() {
      return count.get();
   }
}
