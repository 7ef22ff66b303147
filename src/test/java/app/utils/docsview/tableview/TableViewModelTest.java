/*
 * Checks that when forDocument replays a child table view onto a group holding a different
 * document, the child's read-only option is not carried over to the resulting view.
 */
package app.utils.docsview.tableview;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import com.mongodb.BasicDBObject;

import app.utils.document.DocumentGroup;
import app.utils.document.RootDocument;
import t3.utils.r.DocumentConverter;

public class TableViewModelTest {

    private static RootDocument doc(String json) {
        return DocumentConverter.toDocument(BasicDBObject.parse(json), "");
    }

    @Test
    void replayFindingNoValueLeavesChildOptionsOffParent() {
        RootDocument first = doc("{_id: 1, sub: {a: 1}}");
        DocumentGroup group = DocumentGroup.empty();
        group.addDocument(first);
        TableViewModel child = TableViewModel.fromDocument(group).childOf(first.getChild("sub"));
        child = child.withOptions(child.getOptions().withReadOnly(true));
        DocumentGroup other = DocumentGroup.empty();
        // The new group holds a document with another _id, so the replay is expected to find no
        // value at the child's path.
        other.addDocument(doc("{_id: 2, sub: {a: 1}}"));
        assertFalse(TableViewModel.forDocument(other, child).getOptions().isReadOnly());
    }
}
