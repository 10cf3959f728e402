/*
 * Handles only messages whose what is 0 and returns false for every other message, which lets the
 * Handler pass them on to its own handleMessage; for 0 it reads the listener's value while holding
 * the listener's lock.
 */
package app.handler;

import android.os.Handler;
import android.os.Message;

import androidx.activity.m_2;

import app.layout.Layout;

public final class SyncMessageHandler implements Handler.Callback {
	public final Layout listener;
	
	public SyncMessageHandler(Layout listener) {
		this.listener = listener;
	}
	
	@Override
	public final boolean handleMessage(Message message) {
		if (message.what != 0) {
			return false;
		}
		Layout listener = this.listener;
		m_2.x(message.obj);
		// The value is read only inside this synchronized block on the listener's lock object.
		synchronized (listener.lock) {
			m_2.x(listener.value);
			throw null;
		}
	}
}
