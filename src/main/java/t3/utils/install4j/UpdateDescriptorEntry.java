/*
 * Wrapper over an install4j update descriptor entry that exposes only whether it is an archive, a
 * single bundle or already downloaded, and its new version string.
 */
package t3.utils.install4j;

import app.utils.Tag2;

public class UpdateDescriptorEntry implements Tag2
{
   private com.install4j.api.update.UpdateDescriptorEntry entry;

   public UpdateDescriptorEntry(com.install4j.api.update.UpdateDescriptorEntry entry)
   {
      this.entry = entry;
   }

   public boolean isArchive()
   {
      return entry.isArchive();
   }

   public boolean isSingleBundle()
   {
      return entry.isSingleBundle();
   }

   public boolean isDownloaded()
   {
      return entry.isDownloaded();
   }

   public String getNewVersion()
   {
      return entry.getNewVersion();
   }
}
