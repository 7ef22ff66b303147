/*
 * Streams the root dataset's rows out of the owning SqlDocumentCursor's resultSet and turns each
 * row into a RootDocument, paired with its DBObject form. The first hasNext reads one document
 * ahead. From then on, next hands out the buffered document and reads the following one, so the
 * two methods share currentDocument. Rows are counted as they are handed out, and iteration stops
 * at the owner's limit when that limit is positive.
 */
package t3.utils.docexport;

import com.mongodb.DBObject;

import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import app.veltavio.schema.Row;
import t3.utils.r.DocumentConverter;
import t3.utils.dataset.source.DocumentCursor;
import app.utils.document.RootDocument;
import t3.utils.export.policy.FieldExportException;
import t3.utils.export.policy.DocumentExportException;

class DocumentIterator implements DocumentCursor {

        private final AtomicLong rowCount;
        final SqlDocumentCursor owner;
        private RootDocument currentDocument;
        /**
         * Set only by the first hasNext. After that, next keeps currentDocument filled, so hasNext
         * must not advance again or it would skip a document.
         */
        private boolean prefetched;
        final Dataset tableRef;
        final AbstractContextNode queryNode;
        final ObjectField fieldsNode;

        DocumentIterator(SqlDocumentCursor ds, Dataset tableRef, AbstractContextNode queryNode, ObjectField fieldsNode) {
            this.owner = ds;
            this.tableRef = tableRef;
            this.queryNode = queryNode;
            this.fieldsNode = fieldsNode;
            this.rowCount = new AtomicLong(0);
            this.currentDocument = null;
            this.prefetched = false;
        }

        @Override
        public boolean hasNext() {
            // A limit of NO_LIMIT (-1) or 0 disables the cap. With a limit of 3, the fourth
            // hasNext returns false even if root rows remain.
            if (this.owner.limit > 0 && this.rowCount.get() >= (long) this.owner.limit) {
                return false;
            }
            if (!this.prefetched) {
                this.advance();
                this.prefetched = true;
            }
            return this.currentDocument != null;
        }

        @SuppressWarnings({"unchecked","rawtypes"})
        @Override
        public Pair next() {
            RootDocument current = this.currentDocument;
            this.advance();
            DBObject dbObject = DocumentConverter.toDBObject(current);
            // Counted only when handed out, so rows that advance skipped never count toward the
            // limit.
            this.rowCount.incrementAndGet();
            return new Pair<RootDocument, DBObject>(current, dbObject);
        }

        private void advance() {
            this.currentDocument = null;
            // Rows skipped by DocumentExportException come back as null, so advance keeps reading until
            // it gets a document or the root results run out.
            while (this.currentDocument == null && this.owner.resultSet.hasNext()) {
                this.currentDocument = this.readNextDocument();
            }
        }

        private RootDocument readNextDocument() {
            Row rootRow = (Row) this.owner.resultSet.next();
            RowContext context = RowContext.of(this.tableRef.getName(), rootRow);
            DatasetGroup relation = this.queryNode.getContext();
            context = this.owner.applyRelationFilter(context, relation);
            try {
                return new RootDocument(this.owner.buildNestedDocument(context, this.fieldsNode.getFields()));
            }
            catch (FieldExportException ex) {
                // A failing field turns the row into an empty document that is still returned and
                // counted, whereas DocumentExportException drops the row entirely.
                Logger.debug(ex);
                return new RootDocument();
            }
            catch (DocumentExportException ex) {
                return null;
            }
        }

        @Override
        public long getCount() {
            return this.rowCount.get();
        }

    }
