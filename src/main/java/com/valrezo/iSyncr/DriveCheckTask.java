package com.valrezo.iSyncr;

import com.valrezo.tools.StorageHelper;
import com.valrezo.tools.StringSanitizer;

/**
 * Runs a drive sync off the UI thread and posts the matching dialog back through the activity's
 * handler.
 */
class DriveCheckTask implements Runnable
{
	DriveCheckTask(SelectDriveActivity owner)
	{
		activity = owner;
	}

	/**
	 * Waits in 50 ms steps until the shared flag clears, ignoring interrupts, then sets the flag
	 * for this run. The wait and the set hold the class lock, so two runs cannot both take the flag.
	 */
	@Override
	public void run()
	{
		// don't allow more than one drive to be selected at a time
		synchronized (SelectDriveActivity.class)
		{
			while (SelectDriveActivity.driveSelected)
			{
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
				}
			}
			SelectDriveActivity.driveSelected = true;
		}

		try
		{
			if (!StorageHelper.isStorageAvailable(true))
			{
				activity.handler.post(new DialogTask(activity, 6));
				return;
			}
			SyncFileManager sfm = new SyncFileManager(activity);
			try
			{
				// lets the MountedException handler below compile
				if (false)
				{
					throw (MountedException) null;
				}
				if (sfm.sync(true))
				{
					activity.handler.post(new DialogTask(activity, 1));
				}
				else
					activity.handler.post(new DialogTask(activity, 5));
			}
			catch(MountedException me)
			{
				activity.handler.post(new DialogTask(activity, 6));
			}
			catch (Exception e)
			{
				activity.errorMessage = StringSanitizer.stackTraceToString(e);
				activity.handler.post(new DialogTask(activity, 7));
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			// Cleared in finally, so the early return on missing storage and any exception still
			// release the flag.
			SelectDriveActivity.driveSelected = false;
		}
	}

	final SelectDriveActivity activity;
}
