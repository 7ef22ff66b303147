/*
 * Collects a validation outcome: a flag that starts true and lists of failing nodes and names,
 * which ValidationVisitor appends to directly and the getters return as the live lists.
 */
package t3.utils.docexport;

import java.util.ArrayList;
import java.util.List;

/**
 * the validation result supplied by mongo config validators
 */
public class ValidationResult {

    boolean valid=true;
    List invalidValueNodes=new ArrayList();
    List invalidContextNodes=new ArrayList();
    List invalidNames =new ArrayList();

    public boolean isValid() {
        return valid;
    }

    public List getInvalidValueNodes() {
        return invalidValueNodes;
    }

    public List getInvalidContextNodes() {
        return invalidContextNodes;
    }

    public List getInvalidNames() {
        return invalidNames;
    }
}
