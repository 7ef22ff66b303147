/*
 * Rebuilds the connection tree after one connection is refreshed and restores the expansion and
 * selection the user had before. It moves the refreshed state into the existing connection object
 * and replaces that connection's node at the same index in the controller's connectionNodes list.
 * It then resets the viewer input, re-expands databases and the replica set node by name, and
 * reselects a database or a remembered collection. The expanded names and the selected object are
 * captured before the refresh and passed in.
 */
package t3.dataman.mongodb.app;

import java.util.HashSet;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;

import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionListener;
import t3.utils.navigator.ConnectionNode;
import t3.utils.navigator.CollectionNode;
import t3.utils.navigator.DatabaseNode;
import t3.utils.navigator.ReplicaSetNode;

class TreeRefreshListener implements ConnectionListener
{
    private final AppController appController;
    private final HashSet       expandedNames;
    private final Object        selectedObject;

    TreeRefreshListener(AppController appController,
                        HashSet expandedNames,
                        Object selectedObject
    )
    {
        this.appController = appController;
        this.expandedNames = expandedNames;
        this.selectedObject = selectedObject;
    }

    public void connectionRefreshed(MongoConnection from, MongoConnection to)
    {
        // A null target means there is nothing to install, and the tree is left unchanged.
        if (to == null)
        {
            return;
        }

        // A negative index means the controller does not know the old connection, and then nothing
        // changes.
        int i = appController.indexOfConnection(from);
        if (i < 0)
        {
            return;
        }

        // When the client changed, the old connection takes over the new client, so the tabs that
        // hold it go on working, and only the old client is released, once; the refreshed
        // connection then takes over the released one, so that nothing closes the new client.
        if (from.getClient() != to.getClient())
        {
            // old captures the previous client of from before copyFrom overwrites it.
            MongoConnection old = new MongoConnection(from.getConnectionInfo(), from.getClient(), from.getConnector());
            from.copyFrom(to);
            appController.connectionManager.release(old);
            to.copyFrom(old);
        }

        // replace the old connection node at the same position
        ConnectionNode connectionNode = new ConnectionNode(from);
        // Inserting at i pushes the old node to i + 1, which is then removed. For example, with
        // three nodes and i = 1, the list grows to four and returns to three with the new node at
        // index 1.
        appController.connectionNodes.add(i, connectionNode);
        appController.connectionNodes.remove(i + 1);

        TreeViewer treeViewer = appController.appWindow.getConnectionTree().getViewer();
        // Setting null and then the list makes the viewer build its items again from the list,
        // which now holds the new node.
        treeViewer.setInput(null);
        treeViewer.setInput(appController.connectionNodes);
        // The refreshed connection is shown expanded, whatever its state was before.
        treeViewer.setExpandedState(connectionNode, true);

        List<DatabaseNode> databaseNodes = connectionNode.getDatabases();

        for (DatabaseNode databaseNode : databaseNodes)
        {
            // Matching is by name, because these nodes are new objects, not the ones seen before
            // the refresh.
            if (expandedNames.contains(databaseNode.getName()))
            {
                treeViewer.setExpandedState(databaseNode, true);
            }

            // A selected object of any other type is not restored in this loop.
            if (selectedObject instanceof DatabaseNode)
            {
                DatabaseNode selectedDatabaseNode = (DatabaseNode) selectedObject;

                if (selectedDatabaseNode.getName().equals(databaseNode.getName()))
                {
                    treeViewer.setSelection(new StructuredSelection(databaseNode));
                }
            }
        }

        // A collection remembered before the refresh is selected again when its database still
        // holds it.
        String[] remembered = appController.appWindow.getConnectionTree().takeRememberedSelection();
        // remembered holds a database name at index 0 and a collection name at index 1. A database
        // whose name differs, or which lacks that collection, is skipped.
        if (remembered != null)
        {
            for (DatabaseNode databaseNode : databaseNodes)
            {
                CollectionNode collectionNode = databaseNode.getName().equals(remembered[0])
                        ? databaseNode.getCollection(remembered[1]) : null;
                if (collectionNode != null)
                {
                    treeViewer.setExpandedState(databaseNode, true);
                    // The true argument asks the viewer to reveal the selected collection.
                    // Expanding its database first makes the collection's item exist.
                    treeViewer.setSelection(new StructuredSelection(collectionNode), true);
                }
            }
        }

        ReplicaSetNode replicaSetNode = connectionNode.getStatusNode();

        if (replicaSetNode != null)
        {
            // The replica set node is looked up in expandedNames by its toString value, so that
            // string must match the one recorded before the refresh.
            if (expandedNames.contains(replicaSetNode.toString()))
            {
                treeViewer.setExpandedState(replicaSetNode, true);
            }
        }
    }
}
