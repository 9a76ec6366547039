#!/usr/bin/env bash
# NTP server on loopback for the tests: Debian's chronyd serving its local clock on
# 127.0.0.1 port ${NTP_PORT:-12300}, without touching the system clock (-x).
# Its configuration, pid and drift files are in .chrony/. A second start while it runs is a no-op.
set -euo pipefail
cd "$(dirname "$0")/.."
dir="$PWD/.chrony"
port="${NTP_PORT:-12300}"
mkdir -p "$dir"
if [ -f "$dir/chronyd.pid" ] && kill -0 "$(cat "$dir/chronyd.pid")" 2>/dev/null; then
  exit 0
fi
cat > "$dir/chrony.conf" <<CONF
port $port
bindaddress 127.0.0.1
allow 127.0.0.1
local stratum 1
cmdport 0
bindcmdaddress /
pidfile $dir/chronyd.pid
driftfile $dir/chrony.drift
CONF
chronyd -x -u root -f "$dir/chrony.conf"
for _ in $(seq 50); do
  [ -s "$dir/chronyd.pid" ] && exit 0
  sleep 0.1
done
echo "chronyd did not start" >&2
exit 1
