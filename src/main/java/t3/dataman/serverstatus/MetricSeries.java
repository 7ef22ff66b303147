/*
 * Plot series for one serverStatus value, read from a dotted key, either raw or as a per-sample
 * delta.
 */
package t3.dataman.serverstatus;

import java.util.ArrayList;
import java.util.List;

class MetricSeries
{

final String  name;
final String  key;
boolean enabled = true;
final boolean delta;
final List    points = new ArrayList();


MetricSeries( String name, String key, boolean delta )
{
	this.name  = name;
	this.key   = key; 
	this.delta = delta;
}

}
