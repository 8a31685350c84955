/*
 * Not part of smack 3.2.1: the app's list of who is online, written from its callers on smack's
 * presence API. It holds the full JIDs (user@host/resource) of every available presence seen on the
 * connection: attach(connection) after login seeds it from the roster's presences and then follows
 * each presence packet (available adds the JID, unavailable removes it, or every resource of a bare
 * JID). The one change listener is called after each change, on the thread of the change.
 */
package org.jivesoftware.smack.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

public class PresenceUserManager implements PacketListener {

	public interface OnUserListChangeListener {
		void onUserListChange();
	}

	private static final PresenceUserManager sInstance = new PresenceUserManager();
	private static volatile OnUserListChangeListener sListener;

	private final List<String> mPresenceList = new ArrayList<String>();

	public static PresenceUserManager getInstance() {
		return sInstance;
	}

	/** One listener at a time; null removes it. */
	public static void setOnUserChangeListener(OnUserListChangeListener listener) {
		sListener = listener;
	}

	/** Follows the presences of a logged-in connection, starting from those its roster already has. */
	public void attach(Connection connection) {
		connection.addPacketListener(this, new PacketTypeFilter(Presence.class));
		Roster roster = connection.getRoster();
		if (roster == null) {
			return;
		}
		for (RosterEntry entry : roster.getEntries()) {
			for (Iterator<Presence> it = roster.getPresences(entry.getUser()); it.hasNext();) {
				processPacket(it.next());
			}
		}
	}

	@Override
	public void processPacket(Packet packet) {
		Presence presence = (Presence) packet;
		String from = presence.getFrom();
		if (from == null) {
			return;
		}
		synchronized (mPresenceList) {
			if (presence.isAvailable()) {
				if (mPresenceList.contains(from)) {
					return;
				}
				mPresenceList.add(from);
			} else if (presence.getType() == Presence.Type.unavailable) {
				boolean bare = StringUtils.parseResource(from).length() == 0;
				boolean removed = false;
				for (Iterator<String> it = mPresenceList.iterator(); it.hasNext();) {
					String jid = it.next();
					if (jid.equals(from) || (bare && StringUtils.parseBareAddress(jid).equals(from))) {
						it.remove();
						removed = true;
					}
				}
				if (!removed) {
					return;
				}
			} else {
				return;
			}
		}
		notifyChange();
	}

	/** A copy of the online full JIDs. */
	public List<String> getPresenceList() {
		synchronized (mPresenceList) {
			return new ArrayList<String>(mPresenceList);
		}
	}

	/** Forgets everyone, e.g. on logout. */
	public void resetList() {
		synchronized (mPresenceList) {
			mPresenceList.clear();
		}
		notifyChange();
	}

	private void notifyChange() {
		OnUserListChangeListener listener = sListener;
		if (listener != null) {
			listener.onUserListChange();
		}
	}
}
