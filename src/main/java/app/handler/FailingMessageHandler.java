package app.handler;

import android.os.Handler;
import android.os.Message;

import androidx.activity.m_2;

/**
 * Handles message types 0 and 1 by failing; any other message is left unhandled.
 */
public final class FailingMessageHandler implements Handler.Callback {
	@Override
	public final boolean handleMessage(Message message) {
		switch (message.what) {
			case 0: {
				m_2.x(message.obj);
				throw null;
			}
			case 1: {
				m_2.x(message.obj);
				throw null;
			}
		}
		
		// Returning false lets the Handler fall back to its own handleMessage for every other
		// message type.
		return false;
	}
}
