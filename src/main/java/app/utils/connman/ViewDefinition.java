package app.utils.connman;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A view of a database: its name, the collection or view it reads from and its aggregation
 * pipeline stages.
 */
public class ViewDefinition {

    public String name;
    public String viewOn;
    public List pipeline = new ArrayList();

    /** The create command that makes this view; a new object on every call. */
    public DBObject toDBObject() {
        BasicDBList stages = new BasicDBList();
        // The stages are copied, so later changes to pipeline leave a returned object unchanged.
        stages.addAll(pipeline);
        // create goes first because a MongoDB command needs its name as the first key. Example
        // result: { create: name, viewOn: viewOn, pipeline: [...] }.
        return new BasicDBObject("create", name).append("viewOn", viewOn).append("pipeline", stages);
    }

    public DBObject getDefinition() {
        return toDBObject();
    }
}
