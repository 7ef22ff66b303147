/*
 * Job kinds whose toString yields a display label, e.g. COPY prints as "Copy".
 */
package t3.utils.jobs;

public enum JobType {

    IMPORT("Import"),
    EXPORT("Export"),
    COPY("Copy");

    private final String displayString;

    JobType(String displayString){
        this.displayString = displayString;
    }

    @Override
    public String toString(){
        return displayString;
    }
}
