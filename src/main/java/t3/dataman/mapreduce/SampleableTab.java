package t3.dataman.mapreduce;

/**
 * Defines a map-reduce tab that can sample the job.
 */
public interface SampleableTab
{
    /**
     * Tabs that can run a preview of their stage input and output; the hints are button tooltips.
     */
    void sampleInput();

    void sampleOutput();

    default String getInputHint()
    {
        return "Show input...";
    }

    default String getOutputHint()
    {
        return "Show output...";
    }
}
