/*
 * Iterates documents from a JsonDocumentSource by holding one look-ahead document. hasNext fills
 * it on demand, and next hands it out, reads the following one, and pairs a RootDocument
 * conversion with the raw object. All parsing and stream state lives in the parent, so cursors on
 * one source share it.
 */
package t3.utils.dataset.source;

import com.mongodb.BasicDBObject;

import org.apache.commons.math3.util.Pair;

import app.utils.document.RootDocument;
import t3.utils.r.DocumentConverter;

/**
 * Contains the state information for JsonDocumentSource.
 */
class JsonDocumentCursor implements DocumentCursor {
   BasicDBObject nextDocument;
   final JsonDocumentSource parent;

   JsonDocumentCursor(JsonDocumentSource parent) {
      this.parent = parent;
      nextDocument = null;
   }

   @Override public boolean hasNext() {
      if (nextDocument==null) nextDocument = readNextDocument();
       return nextDocument!= null;
   }

   /**
    * Get next document identity pair.
    * @return pair containing RootDocument (1) and associated DBObject (2)
    */
   @Override public Pair next() {
      // Throwing here keeps next from returning a null document once input is exhausted.
      if (!hasNext()) throw new IllegalStateException();
      BasicDBObject object = this.nextDocument;
      nextDocument = readNextDocument();
      RootDocument parsedDoc = DocumentConverter.toDocument(object, "");
      return new Pair<>(parsedDoc, object);
   }

   /**
    * Skips entries the parser flags as non-documents (second element false) until a document
    * arrives or the first element is null at end of input.
    */
   private BasicDBObject readNextDocument() {
      Pair<BasicDBObject, Boolean> ret;
      do {
         ret = parent.parseNextDocument();
      } while (ret.getFirst() != null && !ret.getSecond());

      return ret.getFirst();
   }

   /**
    * Reports the parent's character position in the input, not a count of documents returned.
    */
   @Override public long getCount() {
      return parent.position;
   }
}
