/*
 * Runnable that delivers one update to a TimeoutCallback's listener. It cancels the pending
 * timeout, passes the owner's context with position, name and value to update, then notifies the
 * owner about that listener.
 */
package com.valrezo.iSyncr;

class RuleAddTask implements Runnable
{
	RuleAddTask(TimeoutCallback owner, int updatePosition, String updateName, String updateValue)
	{
		this.owner = owner;
		this.position = updatePosition;
		this.name = updateName;
		this.value = updateValue;
	}

	@Override
	public void run()
	{
		// only act if the listener is still registered
		if (owner.owner.names.contains(owner.listener))
		{
			owner.cancelTimeout();
			owner.listener.update(owner.owner.context, position, name, value);
			owner.owner.notifyListener(owner.listener);
		}
	}

	final TimeoutCallback owner;
	private final int position;
	private final String name;
	private final String value;
}
