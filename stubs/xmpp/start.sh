#!/bin/bash
# Stand-in for the XMPP server: starts Debian's prosody (apt package prosody) on 127.0.0.1:5222 with
# prosody.cfg.lua beside this script, registers the users and waits until port 5222 answers.
# Users: the arguments (USER or USER:PASSWORD), else the "user" names in ../standin/portal/portal-data.json.
# The password defaults to 111111, the fixed XMPP password the app logs in with (MainActivity, UserCenterActivity).
set -e
dir=$(cd "$(dirname "$0")" && pwd)
cfg="$dir/prosody.cfg.lua"
data=/tmp/xmpp-standin
mkdir -p "$data"
chown prosody:prosody "$data"
users="$*"
if [ -z "$users" ] && [ -f "$dir/../standin/portal/portal-data.json" ]; then
	users=$(python3 -c 'import json, sys; print(" ".join(u["user"] for u in json.load(open(sys.argv[1]))["users"]))' "$dir/../standin/portal/portal-data.json")
fi
# The portal's family groups become shared rosters: [group id] then member@localhost lines.
python3 -c '
import json, sys
for g in json.load(open(sys.argv[1])).get("groups", []):
	print("[%s]" % g["groupID"])
	for m in g["members"]:
		print("%s@localhost" % m)
' "$dir/../standin/portal/portal-data.json" > "$data/groups.txt"
chown prosody:prosody "$data/groups.txt"
for u in $users; do
	name=${u%%:*}
	pass=111111
	case "$u" in *:*) pass=${u#*:} ;; esac
	prosodyctl --config "$cfg" register "$name" localhost "$pass"
done
prosodyctl --config "$cfg" start || true
i=0
until (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; do
	i=$((i + 1))
	[ $i -lt 100 ] || { echo "prosody did not open 127.0.0.1:5222" >&2; exit 1; }
	sleep 0.1
done
echo "xmpp stand-in on 127.0.0.1:5222, users: $users"
