/*
 * Creates a MongoDB view by sending a create command, built from an existing view definition under
 * a new name, to the given database, and reports the outcome to a BiConsumer as (error, message).
 * setCallback must be called before run, because every path calls the callback. started and
 * finished back the Cancelable status, and finished is set in finally on every path.
 */
package t3.utils.jobs;

import com.mongodb.CommandResult;
import com.mongodb.DB;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.MongoException;
import com.mongodb.MongoInterruptedException;
import com.mongodb.MongoSocketException;

import java.util.function.BiConsumer;

import org.pmw.tinylog.Logger;

import app.utils.connman.MongoConnection;
import app.utils.connman.ViewDefinition;
import app.utils.docsview.Cancelable;
import t3.utils.r.DocumentConverter;

public class CopyViewWorker implements Runnable, Cancelable{
    boolean started = false;
    boolean finished = false;
    protected DocumentConverter tracker = new DocumentConverter();
    protected BiConsumer callback;

    protected MongoClient client;
    protected ViewDefinition connection;
    protected String database;
    protected String viewName;

    public CopyViewWorker(MongoConnection ttype, ViewDefinition vinfo, String dbName, String newViewName) {
        this.client = (MongoClient) ttype.getClient();
        this.connection = vinfo;
        this.database = dbName;
        this.viewName = newViewName;
    }

    @Override
    public void run(){
        finished = false;
        started = true;
        boolean interrupted = false;
        try{
            DBObject cmd = connection.toDBObject();
            // Overwrites any create field with the new view name; the rest of the command comes
            // from the definition's document.
            cmd.put("create", viewName);
            DB db = client.getDB(database);
            CommandResult result = db.command(cmd);
            if(!result.ok()){
                callback.accept(result.getException(), "");
                throw new Exception(result.getErrorMessage());
            }
        }catch (MongoSocketException mse){
            callback.accept(new Exception("Connection error!", mse), "");
            return;
        }catch(MongoInterruptedException mie){
            interrupted = true;
        }catch(MongoException mo){
            callback.accept(new Exception("Database error!", mo), "");
            return;
        }catch(Exception e){
            Logger.error(e, "Unexpected error");
            callback.accept(new Exception("An error occurred while copying a view", e), "");
            return;
        }finally {
            Logger.debug("CopyViewWorker finished");
            finished = true;
        }
        if(interrupted){
            callback.accept(new Exception("Interrupted"), "");
            return;
        }
        // Success is reported with a null error and a fixed message.
        callback.accept(null, "1 view copied.");
    }

    public void setCallback(BiConsumer callback){
        this.callback = callback;
    }

    @Override
    public boolean hasStarted(){ return started; }

    @Override
    public boolean isFinished(){ return finished; }

}
