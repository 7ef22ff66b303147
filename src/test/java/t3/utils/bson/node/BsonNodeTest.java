/*
 * Checks that a BsonNode built on an ArrayDocument holding one named ArrayNode reports exactly one
 * element, both through size and through its array form.
 */
package t3.utils.bson.node;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import app.utils.document.ArrayDocument;
import app.utils.document.ArrayNode;

class BsonNodeTest {

    @Test
    void arrayDocumentIteratesItsArray() {
        BsonNode node = new BsonNode(new ArrayDocument(new ArrayNode("list")));

        assertEquals(1, node.size());
        assertEquals(1, node.toArray().length);
    }
}
