-- Stand-in for the XMPP server of the family sharing (ConnectionUtils: host = portal config "202",
-- service name = config "203", port 5222, no encryption): Debian's prosody on 127.0.0.1 only.
-- Started by start.sh, which creates /tmp/xmpp-standin for the data, pid file and log.

interfaces = { "127.0.0.1" }
local_interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }

data_path = "/tmp/xmpp-standin"
pidfile = "/tmp/xmpp-standin/prosody.pid"
log = { info = "/tmp/xmpp-standin/prosody.log" }
certificates = "/tmp/xmpp-standin"

c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"

modules_enabled = { "roster", "saslauth", "disco", "private", "ping", "posix", "groups", "admin_shell" }
-- The portal's family groups as shared rosters, so that members see each other's presence (written by start.sh,
-- rewritten by the portal stand-in on each change, which then runs regroup.lua through the admin shell).
groups_file = "/tmp/xmpp-standin/groups.txt"
modules_disabled = { "tls", "s2s" }

VirtualHost "localhost"
