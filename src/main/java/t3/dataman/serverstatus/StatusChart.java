/*
 * Holds one chart's rolling history: the raw status documents in samples and, for each
 * MetricSeries, its plotted ChartPoints. addSample appends a document and reads each series'
 * dotted key from it, taking the difference from the previous document for delta series. It then
 * appends a point whose x is whole seconds since construction. Both lists stay capped at
 * MAX_SAMPLES, and reset empties them so the next sample starts over.
 */
package t3.dataman.serverstatus;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;

import org.bson.Document;
import org.pmw.tinylog.Logger;

import app.utils.TextUtils;
import t3.utils.gui.chart.ChartPoint;

class StatusChart
{

/**
 * The cap applies both to the stored documents and to the points of every series.
 */
public static final int MAX_SAMPLES = 150;

final int     id;
final String  title;
final String  description;
final List<MetricSeries> fields;
final List    samples;
final long    startNanos;
final Instant startTime;
final Function formatter;
final Function secondaryFormatter;

/**
 * Spacing in whole seconds between padding points; it starts at 1.
 */
long sampleInterval;


/**
 * Default formatters render plain decimals for the primary axis and digit-grouped numbers for the
 * secondary one.
 */
StatusChart( int id, String title, String description, List fields )
{
	this( id,
		  title,
		  description,
		  fields,
		  ( Function<Number, String> ) n -> TextUtils.formatDouble( n.doubleValue() ),
		  ( Function<Number, String> ) n -> TextUtils.formatGrouped( n ) );
}


StatusChart( int id, String title, String description, List fields, Function fmt, Function sFmt )
{
	this.id          = id;
	this.startNanos  = System.nanoTime();
	this.startTime   = Instant.now();
	this.sampleInterval = 1;
	this.title       = title;
	this.description = description;
	this.fields      = fields;
	this.samples     = new ArrayList<>( MAX_SAMPLES );
	
	formatter          = fmt;
	secondaryFormatter = sFmt;
}


void addSample( Document document )
{
	// One timestamp serves all series, so the points from one sample share the same x.
	Long now = System.nanoTime();

	samples.add( document );
	// The oldest document is dropped after the append, so at most 150 are kept.
	if ( samples.size() > MAX_SAMPLES ) samples.remove( 0 );
	
	// Extract all values and add them to the appropriate series
	
	fields.forEach( ( Consumer<MetricSeries> ) info ->
	                {
	                	// Always the document just added.
	                	Document last = (Document) samples.get( samples.size() - 1 );
	                	Number   val  = extractNumber( info.key, last );
	                	
	                	// A missing value is only logged; it is plotted as 0.0 below.
	                	if ( val == null )
	                	{
	                		Logger.debug( "Null value for '" + info.key + "." );
	                	}

	                	// Deltas are the difference from the previous value
	                	
	                	if ( info.delta && val != null )
	                	{
	                		// The first sample has no predecessor, so a delta series plots 0.0.
	                		// For example, a previous value of 1200 and a current one of 1250 give
	                		// 50.
	                		if ( samples.size() < 2 )
	                		{
	                			val = null;
	                		}
	                		else
	                		{
	                			Document prev = (Document) samples.get( samples.size() - 2 );
	                			Number   pval = extractNumber( info.key, prev );
	                			
	                			val = ( pval == null ) ? null : Double.valueOf( val.doubleValue() - pval.doubleValue() );
	                		}
	                	}
	                		
	                	// ensure a minimum number of samples
	                	
	                	List points = info.points;
	                	
	                	// This pads an empty series back in time so it starts full. With 10 s
	                	// elapsed and an interval of 1, the padding x values run from -140 to 9
	                	// and the real point lands at 10; the trim that follows drops -140,
	                	// leaving 150 points.
	                	while( points.size() < MAX_SAMPLES )
	                	{
                			points.add(  new ChartPoint( TimeUnit.SECONDS.convert( now - startNanos, TimeUnit.NANOSECONDS ) - ( MAX_SAMPLES - points.size() ) * sampleInterval,
                										 ( val == null ) ? 0.0 : val.doubleValue() )
                					     .setUserData( info ) );
	                	}
	                	
	                	// add
	                	
	                	points.add( new ChartPoint( TimeUnit.SECONDS.convert( now - startNanos, TimeUnit.NANOSECONDS ),
								                	( val == null ) ? 0.0 : val.doubleValue() )
                			        .setUserData( info ) );

                		// ensure maximum samples per series
	                	
	                	while( points.size() > MAX_SAMPLES ) points.remove( 0 );
	                } );	
}


/**
 * The key is a dotted path: "a.b" reads field a of the document, then field b inside it. A missing
 * level gives null. A non-Document level or a non-Number leaf throws a ClassCastException, which
 * is caught and returns null.
 */
private Number extractNumber( String path, Document document )
{
	if ( path== null ) return null;
	
	// Descend into child documents till the key
	
	String[] keys = path.split( "\\." );
	// A path made only of dots splits into an empty array.
	if ( keys.length <= 0 ) return null;
	
	try
	{
		Document container = document;
		for ( int i = 0; i < keys.length - 1; i++ )
		{
			if ( container == null ) return null;
			container = (Document) container.get( keys[ i ] );
		}

		if ( container == null ) return null;
		return (Number) container.get( keys[ keys.length - 1 ] );
	}
	catch ( Throwable t )
	{
		Logger.debug( t, "Failed to extract value." );
		return null;
	}
}


public void setSampleInterval( long interval, TimeUnit units )
{
	// TimeUnit conversion truncates: 2500 ms gives 2, and 500 ms gives 0.
	sampleInterval = TimeUnit.SECONDS.convert( interval, units );
}


public void reset()
{
	// Clears the plotted points and the stored samples.
	samples.clear();
	// The next addSample re-pads every series, and delta series plot 0.0 for that first sample.
	fields.forEach( ( Consumer<MetricSeries> ) series -> series.points.clear() );
}


}
