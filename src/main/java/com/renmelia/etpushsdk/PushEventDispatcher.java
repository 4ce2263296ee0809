package com.renmelia.etpushsdk;

/**
 * Allows only events to be dispatched.
 *
 */
public class PushEventDispatcher
{

	/**
	 * @see PushEventHandler#sendEvents(com.renmelia.etpushsdk.PushEvents.EventType...)
	 * @param et event types
	 */
	public void sendEvents(PushEvents.EventType... et)
	{
		// Instances forward only send, retry and flush to the static PushEventHandler; holding
		// events, as PlayServicesVerifier does, is not exposed here.
		PushEventHandler.sendEvents(et);
	}

	/**
	 * @see PushEventHandler#retryEvents(com.renmelia.etpushsdk.PushEvents.EventType...)
	 * @param et event types
	 */
	public void retryEvents(PushEvents.EventType... et)
	{
		PushEventHandler.retryEvents(et);
	}

	/**
	 * @see PushEventHandler#flushEvents(com.renmelia.etpushsdk.PushEvents.EventType...)
	 * @param et event types
	 */
	public void flushEvents(PushEvents.EventType... et)
	{
		PushEventHandler.flushEvents(et);
	}
}
