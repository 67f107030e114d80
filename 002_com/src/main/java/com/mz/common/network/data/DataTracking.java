/*
 * Pairs a VAST event with its URL and offset, fixed at construction; only the sent flag changes
 * afterwards, through setSend. isCheck is true for "progress" in any letter case, for example
 * "Progress" or "PROGRESS". It is false for every other event, including null.
 */
package com.mz.common.network.data;

/**
 * One VAST tracking entry: the event name, its URL (event_traking, spelled as in the payload) and,
 * for progress events, the offset "HH:mm:ss". The sent flag keeps a URL from going out twice.
 */
public class DataTracking {

	private String event;
	private String event_traking;
	private String offset;
	private boolean isSend = false;

	public DataTracking(String event, String event_traking, String offset) {
		this.event = event;
		this.event_traking = event_traking;
		this.offset = offset;
	}

	public String getEvent() {
		return event;
	}

	public String getEvent_traking() {
		return event_traking;
	}

	public String getOffset() {
		return offset;
	}

	public boolean isSend() {
		return isSend;
	}

	public void setSend(boolean isSend) {
		this.isSend = isSend;
	}

	/**
	 * Progress entries are only sent when a poll lands on their second, so at completion every
	 * progress entry still unsent is sent. Other events have their own moment.
	 */
	public boolean isCheck() {
		return "progress".equalsIgnoreCase(event);
	}
}
