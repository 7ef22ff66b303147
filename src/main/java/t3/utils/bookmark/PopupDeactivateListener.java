/*
 * Closes the popup as soon as it loses activation, for example when the user clicks elsewhere. On
 * Windows it then activates the parent shell explicitly.
 */
package t3.utils.bookmark;

import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.widgets.Shell;

import app.utils.OperatingSystem;

final class PopupDeactivateListener extends ShellAdapter
{
	final Shell shell;
	final Shell parentShell;

	PopupDeactivateListener( Shell shell, final Shell parentShell )
	{
		this.shell = shell;
		this.parentShell = parentShell;
	}

	@Override
	public void shellDeactivated( ShellEvent e )
	{
		shell.close( );
		if( OperatingSystem.isWindows( ) )
		{
			parentShell.setActive( );
		}
	}
}
