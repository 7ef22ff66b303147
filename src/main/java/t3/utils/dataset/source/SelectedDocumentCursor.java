package t3.utils.dataset.source;

import com.mongodb.DBObject;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.math3.util.Pair;

import app.utils.document.RootDocument;
import t3.utils.r.DocumentConverter;

/**
 * Contains iterator state when reading from a list of documents.
 *
 */
class SelectedDocumentCursor implements DocumentCursor {
   /**
    * The number of documents returned, which is reported as the position.
    */
   private final AtomicLong count;
   final Iterator documentIterator;
   final SelectedDocumentSource source;

   SelectedDocumentCursor(SelectedDocumentSource source, Iterator documentIterator) {
      this.source = source;
      this.documentIterator = documentIterator;
      count = new AtomicLong(0);
   }

   /**
    * @return true if more documents can be obtained
    */
   @Override public boolean hasNext() {
      return documentIterator.hasNext();
   }

   /**
    * Get next document identity pair.
    * @return pair containing RootDocument (1) and associated DBObject (2)
    */
   @Override public Pair next() {
      // Elements must be RootDocument, or the cast fails.
      RootDocument parsedDoc = (RootDocument)documentIterator.next();
      DBObject doc = DocumentConverter.toDBObject(parsedDoc);
      // The count is only incremented once conversion succeeds.
      count.incrementAndGet();
      return new Pair<>(parsedDoc, doc);
   }

   @Override public long getCount() {
      return count.get();
   }
}
