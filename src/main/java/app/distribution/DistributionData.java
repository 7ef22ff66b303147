/*
 * Plain holder that carries a date statistic's timestamps and per-hour, weekday, week and month
 * proportions to DistributionView.
 */
package app.distribution;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class DistributionData{
    public Map<Integer, Double> weekdayValues;

    public Map<Integer, Double> monthValues;

    public Map<Integer, Double> hourValues;

    public List<Date> timestamps;

    public Map<Integer, Double> weekValues;
}
