/*
 * Presents a List input as a flat tree: each list element becomes a root, and no element has
 * children or a parent. Any input that is not a List, including null, yields no elements. The
 * dispose and inputChanged hooks do nothing.
 */
package t3.utils.gui.dialog;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

class ListTreeContentProvider implements ITreeContentProvider
{
    final OrderedFieldChooserDialog owner;

    ListTreeContentProvider( OrderedFieldChooserDialog owner )
    {
        this.owner = owner;
    }

    @Override
    public Object[] getElements( Object inputElement )
    {
        if ( inputElement instanceof List<?> )
        {
            return ((List<?>) inputElement).toArray();
        }
        else
        {
            return new Object[0];
        }
    }

    @Override
    public Object[] getChildren( Object parentElement )
    {
        return new Object[0];
    }

    @Override
    public Object getParent( Object element )
    {
        return null;
    }

    @Override
    public boolean hasChildren( Object element )
    {
        return false;
    }

    @Override
    public void dispose()
    {
    }

    @Override
    public void inputChanged( Viewer viewer, Object oldInput, Object newInput )
    {
    }
}
