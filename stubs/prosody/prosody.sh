#!/usr/bin/env bash
# Starts (start) or stops (stop) the stand-in XMPP server: Debian's prosody in the foreground with
# stubs/prosody/prosody.cfg.lua, data under $PROSODY_DATA (default /tmp/bangya-prosody), on
# 127.0.0.1:5222. The accounts of accounts.txt ("user host password" a line) are registered first.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
export PROSODY_DATA="${PROSODY_DATA:-/tmp/bangya-prosody}"
cfg="$here/prosody.cfg.lua"
case "${1:-start}" in
  start)
    if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then
      if [ -f "$PROSODY_DATA/run.pid" ] && kill -0 "$(cat "$PROSODY_DATA/run.pid")" 2>/dev/null; then exit 0; fi
      echo "port 5222 is taken by another XMPP server (Debian's prosody service? service prosody stop)" >&2; exit 1
    fi
    mkdir -p "$PROSODY_DATA"
    while read -r user host pass; do
      [ -n "$user" ] && [ "${user:0:1}" != "#" ] && prosodyctl --config "$cfg" register "$user" "$host" "$pass" >/dev/null
    done < "$here/accounts.txt"
    prosody --config "$cfg" -F >>"$PROSODY_DATA/stdout.log" 2>&1 &
    echo $! > "$PROSODY_DATA/run.pid"
    for _ in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0; sleep 0.2; done
    echo "prosody did not start: see $PROSODY_DATA/prosody.log" >&2; exit 1 ;;
  stop)
    [ -f "$PROSODY_DATA/run.pid" ] && kill "$(cat "$PROSODY_DATA/run.pid")" 2>/dev/null || true
    rm -f "$PROSODY_DATA/run.pid" ;;
esac
