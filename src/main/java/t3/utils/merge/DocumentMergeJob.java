/*
 * Copies documents between two MongoDB collections by id pairs, then deletes stale ids from the
 * target; Job.run calls doWork, and the counters feed the Cancelable progress methods. Each
 * SyncPair names a document on each side; mode chooses which id is read from the source collection
 * and which target document is replaced, and doWork updates the pair's ids and synced flag as it
 * writes. cancel is checked between pairs only.
 */
package t3.utils.merge;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;

import java.util.List;

import app.utils.connman.MongoConnection;
import app.utils.docsview.Cancelable;
import t3.utils.docloc.CopyDirection;
import t3.utils.docloc.SyncPair;
import t3.utils.async.Job;

public class DocumentMergeJob extends Job implements Cancelable {

    private final List<SyncPair> items;
    private final List staleIds;
    private final CopyDirection mode;
    private final boolean upsert;
    private final MongoConnection sourceConnection;
    private final String sourceDb;
    private final String sourceCollection;
    private final MongoConnection targetConnection;
    private final String targetDb;
    private final String targetCollection;
    private volatile boolean started = false;
    private volatile boolean finished = false;
    private volatile boolean cancelled = false;
    /**
     * Planned work is pairs plus stale ids, e.g. 10 pairs and 2 stale ids give 12.
     */
    private volatile long total = 0;
    private int skipped = 0;
    private int processed = 0;
    private int removed = 0;

    public DocumentMergeJob(List<SyncPair> items, List staleIds, CopyDirection mode, boolean upsert, MongoConnection sourceConnection, String sourceDb, String sourceCollection, MongoConnection targetConnection, String targetDb, String targetCollection) {
        this.items = items;
        this.staleIds = staleIds;
        this.mode = mode;
        this.upsert = upsert;
        this.sourceConnection = sourceConnection;
        this.sourceDb = sourceDb;
        this.sourceCollection = sourceCollection;
        this.targetConnection = targetConnection;
        this.targetDb = targetDb;
        this.targetCollection = targetCollection;
        this.total = items.size();
        if(staleIds != null){
            total += staleIds.size();
        }
    }

    @Override
    public boolean hasStarted() {
        return started;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void cancel() {
        this.cancelled = true;
    }

    @Override
    public long getElapsed() {
        return processed + removed;
    }

    /**
     * Reports the planned number of items not yet handled.
     */
    @Override
    public long getRemaining() {
        // e.g. total 12 after 4 pairs and no removals gives 8.
        return total - processed - removed;
    }

    public int getSkipped() {
        return skipped;
    }

    /**
     * Performs the work of this job.
     */
    @Override
    public void doWork() {
        // Counters and flags are reset, so the job can run again, and a cancel made before the run
        // is cleared.
        started = true;
        finished = false;
        cancelled = false;
        skipped = 0;
        processed = 0;
        removed = 0;
        try{
            DBCollection sourceCol = ((MongoClient)sourceConnection.getClient()).getDB(sourceDb).getCollection(sourceCollection);
            DBCollection targetCol = ((MongoClient)targetConnection.getClient()).getDB(targetDb).getCollection(targetCollection);
            for(SyncPair pair : items){
                if(cancelled) break;
                Object src;
                Object target;
                // SOURCE reads the pair's sourceId from the source collection and writes over its
                // targetId; any other mode swaps the two ids, while the collections stay the same.
                if(mode == CopyDirection.SOURCE){
                    src = pair.sourceId;
                    target = pair.targetId;
                }else{
                    src = pair.targetId;
                    target = pair.sourceId;
                }
                // Counted before the null checks, so a pair with no id or no source document
                // counts as processed but adds no progress.
                ++processed;
                if(src != null){
                    DBObject sourceObject = sourceCol.findOne(src);
                    if(sourceObject != null){
                        // No target id: the source document is inserted under its own id, unless
                        // the target already holds a document with that id, which counts as
                        // skipped.
                        if(target == null){
                            DBObject targetObject = targetCol.findOne(src);
                            if(targetObject != null){
                                skipped++;
                                continue;
                            }
                            targetCol.insert(sourceObject, WriteConcern.ACKNOWLEDGED);
                            ++progress;
                            pair.targetId = src;
                            pair.sourceId = src;
                            pair.synced = true;
                        }else{
                            if(upsert){
                                // Upsert rewrites the copy's _id to the target id and replaces or
                                // creates that target document, leaving the pair's ids as they
                                // were.
                                sourceObject.put("_id", target);
                                DBObject query = new BasicDBObject("_id", target);
                                targetCol.update(query, sourceObject, true, false, WriteConcern.ACKNOWLEDGED);
                                pair.synced = true;
                                ++progress;
                            }else{
                                // Otherwise the target document is deleted and the source document
                                // inserted under its own id, so both pair ids become the source
                                // id.
                                BasicDBObject query = new BasicDBObject("_id", target);
                                targetCol.remove(query);
                                targetCol.insert(sourceObject, WriteConcern.ACKNOWLEDGED);
                                ++progress;
                                pair.targetId = src;
                                pair.sourceId = src;
                                pair.synced = true;
                            }
                        }
                    }
                }
            }
            // Stale ids are removed even after a cancel, since cancel only stops the pair loop;
            // removed counts each id before its delete is attempted.
            if(staleIds != null){
                for(Object id : staleIds){
                    ++removed;
                    targetCol.remove(new BasicDBObject("_id", id), WriteConcern.ACKNOWLEDGED);
                }
            }
        }catch(Exception e){
            throw e;
        }finally {
            // finished is set even when an exception escapes.
            finished = true;
        }
    }

    public int getProcessed() {
        return this.processed;
    }

    public int getRemoved() {
        return this.removed;
    }

}
