/*
 * Holds three view flags, with sidebar and toolbar shown and compact off by default; each setter
 * changes its flag and saves through AppSettings.getInstance().save(), while the matching update
 * method with update false only changes the field, so several flags can be set and then saved
 * once.
 */
package t3.utils.settings;

/**
 * general view preferences.
 */
public class ViewOptions
{
	private boolean	sidebarVisible	= true;
	private boolean	toolbarVisible	= true;
	private boolean	compact			= false;

	public boolean isSidebarVisible()
	{
		return sidebarVisible;
	}

	public void setSidebarVisible(boolean sidebarVisible)
	{
		updateSidebarVisible(sidebarVisible, true);
	}

	public void updateSidebarVisible(boolean sidebarVisible, boolean update)
	{
		this.sidebarVisible = sidebarVisible;
		if (update)
		{
			AppSettings.getInstance().save();
		}
	}

	public boolean isToolbarVisible()
	{
		return toolbarVisible;
	}

	public void setToolbarVisible(boolean toolbarVisible)
	{
		updateToolbarVisible(toolbarVisible, true);
	}

	public void updateToolbarVisible(boolean toolbarVisible, boolean update)
	{
		this.toolbarVisible = toolbarVisible;
		if (update)
		{
			AppSettings.getInstance().save();
		}
	}

	public boolean isCompact()
	{
		return compact;
	}

	public void setCompact(boolean compact)
	{
		updateCompact(compact, true);
	}

	public void updateCompact(boolean compact, boolean update)
	{
		this.compact = compact;
		if (update)
		{
			AppSettings.getInstance().save();
		}
	}
}
