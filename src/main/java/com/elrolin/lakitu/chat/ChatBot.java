/*
 * Wraps a PircBot connection for one channel and forwards what it receives to a single
 * OnNewMessageListener. The channel must be set before connecting, because onConnect joins it and
 * then reports a connected notice. Channel messages go to the listener as user messages, notices
 * as notices, and private messages from jtv as server messages.
 */
package com.elrolin.lakitu.chat;

import org.jibble.pircbot.PircBot;

public class ChatBot extends PircBot {

	public static final String TAG = "ChatBot";

	public interface OnNewMessageListener {
		void onMessage(String sender, String message, boolean server);
		void onNotice(String notice);
	}

	private String mChannel;
	private OnNewMessageListener mListener;

	public ChatBot(String username) {
		setName(username);
		super.onConnect();
	}

	public void setChannel(String channel) {
		mChannel = channel;
	}

	@Override
	protected void onConnect() {
		super.onConnect();
		super.joinChannel(mChannel);
		if (mListener != null) {
			mListener.onNotice("Connected to " + mChannel);
		}
	}

	@Override
	public void onMessage(String channel, String sender, String login,
	                      String hostname, String message) {
		if (mListener != null) {
			mListener.onMessage(sender, message, false);
		}
	}

	@Override
	protected void onNotice(String sourceNick, String sourceLogin,
	                        String sourceHostname, String target,
	                        String notice) {
		if (mListener != null) {
			mListener.onNotice(notice);
		}
	}

	@Override
	public void onPrivateMessage(String sender, String login,
	                             String hostname, String message) {
		// Only private messages from jtv reach the listener, and those containing HISTORYEND or
		// SPECIALUSER are dropped.
		if (mListener != null && sender.equalsIgnoreCase("jtv")
				&& !message.contains("HISTORYEND") && !message.contains("SPECIALUSER")) {
			mListener.onMessage(sender, message, true);
		}
	}

	public void setChatListener(OnNewMessageListener listener) {
		mListener = listener;
	}
}
