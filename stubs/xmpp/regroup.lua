-- Part of the XMPP stand-in: run inside prosody through its admin shell by the portal stand-in
-- (standin.portal.Xmpp) after it has rewritten groups.txt. Reloads mod_groups, adds the contacts of
-- their groups to the rosters of the users online, and sends each online resource's presence to its
-- contacts online, so that the members of a new or joined group see each other without logging in again.
local st = require "util.stanza";
local host = prosody.hosts.localhost;
require "core.modulemanager".reload("localhost", "groups");
host.roster_cache = nil; -- rosters of users offline, loaded again (with the groups) when next needed
for username, user in pairs(host.sessions) do
	if user.roster then
		host.events.fire_event("roster-load", { username = username, host = "localhost", roster = user.roster });
	end
end
for _, user in pairs(host.sessions) do
	for _, session in pairs(user.sessions) do
		for jid, item in pairs(session.presence and user.roster or {}) do
			local contact = jid and item.subscription == "both" and prosody.bare_sessions[jid];
			for _, other in pairs(contact and contact.sessions or {}) do
				if other.presence then
					local presence = st.clone(session.presence);
					presence.attr.from, presence.attr.to = session.full_jid, other.full_jid;
					other.send(presence);
				end
			end
		end
	end
end
