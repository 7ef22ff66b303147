package app.utils.connman;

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
}
