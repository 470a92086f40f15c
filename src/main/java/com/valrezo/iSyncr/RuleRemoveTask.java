/*
 * Runnable that removes a TimeoutCallback's listener from its owner, then notifies the owner about
 * that same listener.
 */
package com.valrezo.iSyncr;

class RuleRemoveTask implements Runnable
{
	RuleRemoveTask(TimeoutCallback owner, DriveSelectionCallback ruleList)
	{
		this.owner = owner;
		this.ruleList = ruleList;
	}

	@Override
	public void run()
	{
		owner.owner.removeListener(owner.listener);
		owner.owner.notifyListener(owner.listener);
	}

	final TimeoutCallback owner;
	private final DriveSelectionCallback ruleList;
}
