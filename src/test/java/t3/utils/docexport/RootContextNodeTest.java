/*
 * Checks that a RootContextNode with no content survives conversion to a map and back through
 * ConfigMutation.nodeFromMap, keeping null content and the main dataset name.
 */
package t3.utils.docexport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class RootContextNodeTest {

    @Test
    void rootWithoutContentSurvivesMapRoundTrip() {
        RootContextNode root = new RootContextNode(new DatasetGroup(new Dataset(null, null, "customers")));

        RootContextNode copy = (RootContextNode) ConfigMutation.nodeFromMap(root.toMap());

        assertNull(copy.getContent());
        assertEquals("customers", copy.getContext().getMainDataset().getName());
    }
}
