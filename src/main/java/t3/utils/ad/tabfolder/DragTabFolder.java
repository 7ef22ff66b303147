/*
 * A CTabFolder that registers with a DockAreaRegistry host, draws a red drop marker between tabs
 * during a drag, and hands out its items as ClosableTab. computeDropIndex turns a pointer position
 * into an insertion index and stores the marker point and tab height that paintIndicator then
 * draws; clearIndicator removes the marker. The inherited item getters are overridden to return
 * the typed variants, and those variants call the super getters. The host's folder list holds the
 * folder from construction until its dispose listener removes it.
 */
package t3.utils.ad.tabfolder;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

import app.utils.Refreshable;
import t3.utils.gui.ColorUtils;
import t3.utils.ui.SwtUtils;

public class DragTabFolder extends CTabFolder implements Refreshable
{

    /**
     * Shared by all instances, so each new folder takes the next number for toString; the third
     * folder created prints as DTF.2.
     */
    private static int staticInstanceCounter = 0;
    private final int  theInstanceCounter    = staticInstanceCounter++;

    protected DragTabFolder( DockAreaRegistry host, Composite composite, int style )

    {
        super( composite, style );
        this.host = host;
        addPaintListener( this::paintIndicator );
        host.getEventRouter( ).attachTo( this );
        // Joins the host's folder list here; FolderDisposeListener removes it again on dispose.
        host.folders.add( this );
        this.addDisposeListener( new FolderDisposeListener( this, host ) );
    }


    /**
     * Draws nothing until computeDropIndex has set indicatorPoint. The marker is a vertical bar
     * capped by an ellipse at each end: with tabHeight 24 and yr 6, the top ellipse spans y-24 to
     * y-18, the bottom one y-6 to y, and the bar starts at y-21 and is 18 pixels tall.
     */
    protected void paintIndicator( PaintEvent event )

    {
        if ( indicatorPoint != null )
        {
            GC        gc  = event.gc;
            final int wid = SwtUtils.scaleX( 1 );
            final int xr  = SwtUtils.scaleX( 3 );
            final int yr  = SwtUtils.scaleX( 6 );
            gc.setBackground( ColorUtils.getColorByRgb( 255, 120, 120 ) );
            gc.fillArc( indicatorPoint.x - xr, indicatorPoint.y - yr, 2 * xr, yr, 0, 360 );
            gc.fillArc( indicatorPoint.x - xr, indicatorPoint.y - tabHeight, 2 * xr, yr, 0, 360 );
            gc.fillRectangle( indicatorPoint.x - wid, indicatorPoint.y - tabHeight + yr / 2, 2 * wid,
                              tabHeight - yr );
        }
    }


    @Override
    public void addPaintListener( PaintListener listener )

    {
        removePaintListener( this::paintIndicator );
        super.addPaintListener( listener );
        super.addPaintListener( this::paintIndicator );
    }


    public Point getScreenLocation( )

    {
        return getParent( ).toDisplay( getLocation( ) );
    }


    /*****************************************
     * * * * * * * indicator management * * * * * * *
     *****************************************/

    protected boolean dropEnabled = false;

    /**
     * Height of the tab last measured by computeDropIndex; paintIndicator uses it to size the
     * marker.
     */
    protected int tabHeight;

    /**
     * Bottom-left or bottom-right corner of the tab where a drop would land; null hides the
     * marker.
     */
    protected Point indicatorPoint = null;


    /**
     * Returns the insertion index for a drop at pos, or -1 when pos is null, and moves or hides
     * the marker to match.
     */
    protected int computeDropIndex( Point pos )

    {
        int   xi = -1;
        Point nip = null;
        if ( pos != null )
        {
            int count = getItemCount( );
            if ( count == 0 )
            {
                xi = 0;
                nip = null;
            }
            else
            {
                CTabItem tab = getTabAt( pos );
                // A point beyond the tabs resolves to the last tab, so the drop goes to the end.
                if ( tab == null ) tab = getTabByIndex( count - 1 );
                xi = indexOf( tab );
                Rectangle tabRec = tab. getBounds( );
                int       wid    = tabRec.width / 2;
                Rectangle rec    = new Rectangle( tabRec.x, tabRec.y, wid, tabRec.height );
                // The left half keeps the tab's index and inserts before it, while the right half
                // adds one. For a tab at x 100 with width 80, x 139 is still in the left half, and
                // x 140 gives index+1.
                if ( rec.contains( pos ) )
                    nip = new Point( tabRec.x, tabRec.y + tabRec.height );
                else
                {
                    nip = new Point( tabRec.x + tabRec.width, tabRec.y + tabRec.height );
                    xi += 1;
                }
                tabHeight = tabRec.height;
            }
        }
        else
            nip = null;
        // refresh the Canvas if indicator has changed
        if ( indicatorPoint != nip && ( indicatorPoint == null || !indicatorPoint.equals( nip ) ) )
        {
            // The identity test covers the case where both are null; otherwise equals compares
            // coordinates, so an unchanged point causes no redraw.
            indicatorPoint = nip;
            redraw( );
        }
        return xi;
    }


    protected void clearIndicator( )

    {
        indicatorPoint = null;
        redraw( );
    }


    @Override
    public String toString( )

    {
        String n = "DTF." + theInstanceCounter;
        return n;
    }


    /**************************************************************************
     * Type-fixed accessors returning ClosableTab items *
     **************************************************************************/

    public ClosableTab getSelectedTab( )

    {
        return ( ClosableTab ) super.getSelection( );
    }


    public ClosableTab[ ] getAllTabs( )

    {
        // Uses the super getter because getItems is overridden to call this method. Any item that
        // is not a ClosableTab throws ClassCastException.
        CTabItem[ ] sup = super.getItems( );
        ClosableTab[ ] mia = Arrays.asList( sup ).stream( )
                                   .map( item -> ( ClosableTab ) item )
                                   .collect( Collectors.toList( ) )
                                   .toArray( new ClosableTab[ sup.length ] );
        return mia;
    }


    public ClosableTab getTabAt( Point pos )

    {
        return ( ClosableTab ) super.getItem( pos );
    }


    public ClosableTab getTabByIndex( int idx )

    {
        return ( ClosableTab ) super.getItem( idx );
    }


    /**
     * Shifts the focus to a visible tab: the tab holding the focused control
     * if there is one, otherwise the first tab of this folder.
     */
    @Override
    public void refresh( )

    {
        // the focus may or may not be in a control of this folder
        Control focus = Display.getCurrent( ).getFocusControl( );
        // Walks up from the focused control until the host maps an ancestor to a tab; reaching a
        // disposed control ends the walk.
        while ( focus != null && !focus.isDisposed( ) )
        {
            final ClosableTab expose = host.findItem( focus );
            if ( expose != null )
            {
                host.selectItem( expose );
                return;
            }
            focus = focus.getParent( );
        }
        // none of this pane's tabs has the focus,
        // let's set it on the 1st tab
        final ClosableTab[ ] ents = getAllTabs( );
        // An empty folder leaves the selection unchanged.
        if ( ents.length > 0 )
            host.selectItem( ents[ 0 ] );
    }


    final DockAreaRegistry host;


    public DockAreaRegistry getHost( )
    { return host; }


    /**
     * True when every tab passes SwtUtils.isTabLoaded, and also when the folder has no tabs.
     */
    public boolean allTabsLoaded( )
    {
        final ClosableTab[ ] itabs = getAllTabs( );
        for ( final ClosableTab tab: itabs )
        {
            if ( !SwtUtils.isTabLoaded( tab ) )
                return false;
        }
        return true;
    }


    /**************************************************************************
     * Redirections of the CTabItem accessors to the ClosableTab variants *
     **************************************************************************/

    @Override
    public CTabItem getSelection( )

    {
        // Inherited CTabFolder code gets ClosableTab items through these overrides. Each typed
        // variant calls the super getter, not these, so no loop arises.
        return getSelectedTab( );
    }


    @Override
    public CTabItem[ ] getItems( )

    {
        return getAllTabs( );
    }


    @Override
    public CTabItem getItem( Point pos )

    {
        return getTabAt( pos );
    }


    @Override
    public CTabItem getItem( int idx )

    {
        return getTabByIndex( idx );
    }
}
