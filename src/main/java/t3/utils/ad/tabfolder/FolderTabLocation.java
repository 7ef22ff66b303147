/*
 * A serializable pair of folder index and tab index that FolderTabTransfer carries through drag
 * and drop.
 */
package t3.utils.ad.tabfolder;

import java.io.Serializable;

class FolderTabLocation implements Serializable
{

    public int folderIndex;
    public int tabIndex;


    public FolderTabLocation( int folderIndex, int tabIndex )

    {
        this.folderIndex = folderIndex;
        this.tabIndex = tabIndex;
    }


    @Override
    public String toString( )

    {
        // Only used for reading in logs, for example "Folder #1  tab #3".
        return "Folder #" + folderIndex + "  tab #" + tabIndex;
    }
}
