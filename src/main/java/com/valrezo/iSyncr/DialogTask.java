/*
 * Shows one dialog by id on the activity. If the activity's checkLocked flag marks dialog 8 as
 * shown, it dismisses that dialog and clears the flag first. It sets the flag again whenever
 * dialog 8 is the one being shown.
 */
package com.valrezo.iSyncr;

class DialogTask implements Runnable
{
    final SelectDriveActivity activity;
    private int dialogId = 0;
    
    public DialogTask(SelectDriveActivity activity, int dialogId) {
        this.activity = activity;
        this.dialogId = dialogId;
    }
    
    @Override
    public void run()
    {
        try
        {
            // only dialog 8 is tracked as open; dismiss it before showing another
            if (activity.checkLocked)
            {
                activity.dismissDialog(8);
                activity.checkLocked = false;
            }
            if (dialogId == 8)
            {
                activity.checkLocked = true;
            }
            // Exceptions from dismiss or show are swallowed, so a failed show of dialog 8 still
            // leaves checkLocked true.
            activity.showDialog(dialogId);
        }
        catch (Exception e)
        {
        }
    }
}
