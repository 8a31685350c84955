#!/bin/bash
# Stops the XMPP stand-in that start.sh started (prosody, pid file in /tmp/xmpp-standin).
dir=$(cd "$(dirname "$0")" && pwd)
prosodyctl --config "$dir/prosody.cfg.lua" stop
