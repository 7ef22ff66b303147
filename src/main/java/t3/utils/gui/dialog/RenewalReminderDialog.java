/*
 * A warning dialog that tells how many days are left on a subscription. Its default is the renew
 * button, and the second button's label depends on the days left: at 1 or fewer it reads "I
 * Understand". open records whether the dialog returned Dialog.OK, and isAccepted reports that
 * result afterwards.
 */
package t3.utils.gui.dialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * Renewal reminder dialog.
 */
public class RenewalReminderDialog extends CustomMessageDialog
{
    private boolean accepted;

    public RenewalReminderDialog( Shell parent, long remaining )
    {
        super(parent,
                "Renewal Reminder",
                null,
                "In " + formatRemaining(remaining)
                        + " your subscription to Studio 3T will end.\n"
                        + "Click Renew Now to receive a 20% discount.\n"
                        + "\n"
                        + "If you do not renew you will no longer have access to Studio 3T.",
                MessageDialog.WARNING,
                new String[]{
                        "Renew Now",
                        remaining <= 1 ? "I Understand" : "Remind Me Later"},
                Dialog.OK);
        // Without SWT.CLOSE the title bar has no close button, so the user must answer with one of
        // the two buttons. SYSTEM_MODAL requests system-wide modality.
        setShellStyle(SWT.TITLE | SWT.SYSTEM_MODAL);
    }

    private static String formatRemaining(long days)
    {
        // Works in whole days: 0 or any negative value gives "less than 24h", 1 gives "1 day", and
        // 5 gives "5 days".
        if (days < 1L)
        {
            return "less than 24h";
        }
        else if (days == 1L)
        {
            return "1 day";
        }
        else
        {
            return days + " days";
        }
    }

    @Override
    public int open()
    {
        int result = super.open();
        // accepted is overwritten on each open, so a later open that does not return OK clears it.
        accepted = result == Dialog.OK;
        return result;
    }

    public boolean isAccepted()
    {
        return accepted;
    }
}
