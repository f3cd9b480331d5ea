/*
 * Declares notification types and events as enums, while onEventReceived gets job ID and event
 * type as ints plus a byte-array result.
 */
package com.alnolia.sharedlib;

public interface SharedAPIListener
{
	public enum NotificationType
	{
		TYPE_REMOTE_REQUEST,
		TYPE_REMOTE_DOWNLOAD,
	};

	public enum NotificationEvent
	{
		EVENT_REQUEST_COMPLETED,
		EVENT_COMMUNICATION_FAILED,
		EVENT_CONNECTION_FAILED,
		EVENT_TRANSFER_UPDATE,
	};

	int onEventReceived(int jobID, int eventType, String eventDescription, byte[] jsonResult);
};
