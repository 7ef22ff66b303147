/*
 * Tells the JFace tree which text, icon and foreground color each element gets. Icons are loaded
 * once per provider instance from the image cache and chosen by a chain of instanceof tests, so
 * the order of those tests decides the branch for a node that matches several types. Text comes
 * from the node's name, with views adding their source. Color comes from the error flag first,
 * then the node's own color, which may be inherited.
 */
package t3.utils.navigator;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.graphics.Image;

import app.utils.OperatingSystem;
import app.utils.TextUtils;
import t3.utils.gui.ImageCache;
import t3.utils.navigator.node.DatabaseFolderNode;

/**
 * In charge of providing display texts and images for {@link TreeNode}s to the display tree.
 */
public class NodeLabelProvider extends ColumnLabelProvider {
	private final Image databaseServerImage = ImageCache.getImage("/t3/utils/fc/connection/16x16/database_server.png");
	private final Image databaseImage = ImageCache.getImage("/t3/utils/fc/connection/16x16/database.png");

	private final Image collectionImage = ImageCache.getImage("/t3/utils/fc/connection/16x16/collection.png");
	private final Image viewImage = ImageCache.getImage("/t3/utils/fc/connection/16x16/view_tz.png");
	private final Image newCollectionImage = ImageCache.getImage("/t3/utils/fc/connection/16x16/new_collection_tz.png");
	private final Image codeImage = ImageCache.getImage("/t3/utils/fc/connection/16x16/code.png");
	private final Image gridfsImage = ImageCache.getImage("/t3/utils/fc/connection/16x16/gridfs.png");
	private final Image usersImage = ImageCache.getImage("/t3/utils/fc/connection/16x16/users.png");
	private final Image indexImage = ImageCache.getImage("/t3/utils/fc/connection/16x16/index.png");
	private final Image sessionsImage = ImageCache.getImage("/t3/utils/fc/connection/16x16/sessions.png");
	private final Image taskImage = ImageCache.getImage("/t3/utils/fc/16x16/task.png");

	private final Image replicaSetImage = ImageCache.getImage("/t3/utils/fc/connection/16x16/replica_set.png");
	private final Image primaryServerImage = ImageCache.getImage("/t3/utils/fc/connection/16x16/server_primary_v4.png");
	private final Image secondaryServerImage = ImageCache.getImage("/t3/utils/fc/connection/16x16/server_secondary_v4.png");

	private final Image macFolderImage = ImageCache.getImage("/t3/utils/fugue/16x16/folder-horizontal.png");
	private final Image folderImage = ImageCache.getImage("/t3/utils/fc/connection/16x16/folder.png");

	public NodeLabelProvider() {
	}

	@Override
	public String getText(Object element) {
		// Views are tested before the generic TreeNode case; a view "recent" on "orders" shows as
		// "recent (on: orders)".
		if (element instanceof ViewNode) {
			ViewNode view = (ViewNode) element;
			return view.getName() + " (on: " + TextUtils.toStringOrEmpty(view.viewInfo.viewOn) + ")";
		}

		if (element instanceof TreeNode) {
			return ((TreeNode) element).getName();
		}

		// Elements that are not tree nodes are shown through TextUtils.toStringOrEmpty.
		return TextUtils.toStringOrEmpty(element);
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof ConnectionNode) {
			return databaseServerImage;
		}

		if (element instanceof DatabaseNode) {
			return databaseImage;
		}

		if (element instanceof ReplicaSetNode) {
			return replicaSetImage;
		}

		if (element instanceof ReplicaSetMemberNode) {
			// The icon follows the member's current status each time it is asked for, so it
			// switches when the primary changes.
			if (((ReplicaSetMemberNode) element).getServer().getStatus().isPrimary()) {
				return primaryServerImage;
			}
			return secondaryServerImage;
		}

		if (element instanceof ViewNode) {
			if (((ViewNode) element).isHidden()) {
				// Hidden entries get no icon at all.
				return null;
			}
			return viewImage;
		}

		if (element instanceof DatabaseFolderNode) {
			// Mac uses a different folder icon from other systems.
			return OperatingSystem.isMac() ? macFolderImage : folderImage;
		}

		if (element instanceof BucketNode) {
			return gridfsImage;
		}

		// This test must come before the CollectionNode test, since SystemCollectionNode extends
		// CollectionNode and would otherwise get the plain collection icon.
		if (element instanceof SystemCollectionNode) {
			SystemCollectionNode collection = (SystemCollectionNode) element;
			if (collection.isHidden()) {
				return null;
			}

			// The first matching special name wins; any other system collection falls through to
			// the ordinary collection icon.
			if (collection.isSystemJs()) {
				return codeImage;
			}
			if (collection.isUsers()) {
				return usersImage;
			}
			if (collection.isIndexes()) {
				return indexImage;
			}
			if (collection.isSessions()) {
				return sessionsImage;
			}

			return collectionImage;
		}

		if (element instanceof CollectionNode) {
			if (((CollectionNode) element).isHidden()) {
				return null;
			}

			// Collections flagged as new get a distinct icon.
			if (((CollectionNode) element).isNew()) {
				return newCollectionImage;
			}

			return collectionImage;
		}

		if (element instanceof IndexNode) {
			if (((IndexNode) element).isHidden()) {
				return null;
			}
			return indexImage;
		}

		// Nodes not matched above, such as a TextNode, use the default image from
		// ColumnLabelProvider.
		return super.getImage(element);
	}

	@Override
	public Color getForeground(Object element) {
		// Placeholders of failed loads show in red.
		if (element instanceof DatabaseChildNode && ((DatabaseChildNode) element).isError()) {
			return Display.getDefault().getSystemColor(SWT.COLOR_RED);
		}
		if (element instanceof TreeNode) {
			// TreeNode.getColor returns the parent's color when the node has none of its own, so
			// colors flow down the tree.
			return ((TreeNode) element).getColor();
		}
		return super.getForeground(element);
	}
}
