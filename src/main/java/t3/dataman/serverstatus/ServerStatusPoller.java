/*
 * Timer task that, on each run, fetches the serverStatus command result from the admin database
 * and passes the document to the panel's applyStatus. It shares lastSeen with its creator and
 * updates it only after a successful poll; when lastSeen grows too old, the charts are reset on
 * the UI thread.
 */
package t3.dataman.serverstatus;

import com.mongodb.MongoClient;

import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.bson.Document;
import org.pmw.tinylog.Logger;

class ServerStatusPoller extends TimerTask
{

final ServerStatusPanel owner;
final AtomicLong        lastSeen;
final int               timeout;
final TimeUnit          timeUnit;


ServerStatusPoller( ServerStatusPanel panel, AtomicLong lastSeen, int timeout, TimeUnit timeUnit)
{
	super();
	
	this.owner    = panel;
	this.lastSeen = lastSeen;
	this.timeout  = timeout;
	this.timeUnit = timeUnit;
}


@Override
public void run()
{
	// Data counts as stale after more than three timeouts since the last success; for example, a
	// 5-second timeout gives a limit of 15,000,000,000 ns. The check comes before the poll, so it
	// fires on every run while polls keep failing.
	if ( System.nanoTime() - lastSeen.get() > 3 * TimeUnit.NANOSECONDS.convert( timeout, timeUnit ) )
	{
		// The timer thread cannot touch widgets, so the reset is handed to the UI thread, and it
		// is skipped if the panel was closed in the meantime.
		owner.getDisplay()
	         .asyncExec( () ->
	                     {
	                    	 if ( owner.isDisposed() ) return;
	                    	 
	                    	 owner.resetCharts();
	                     });
	}
	
	try
	{
		Document document =
				( ( MongoClient ) owner.connection.getClient() )
		                        .getDatabase( "admin" )
		                        .runCommand( new Document( "serverStatus", 1 ) );
		
		owner.applyStatus( document );
		// Set after applyStatus, so a failed command or a failed apply leaves the timestamp
		// unchanged.
		lastSeen.set( System.nanoTime() );
	}
	catch ( RuntimeException e )
	{
		// A failing poll ends neither the timer nor the later polls.
		Logger.warn( e, "Server status poll failed" );
	}
}


}
