#!/usr/bin/env bash
# NTP server on loopback for the tests: Debian's chronyd serving its local clock on
# 127.0.0.1 port ${NTP_PORT:-12300}, without touching the system clock (-x).
# If another program already holds that port (say a chronyd of another checkout), the next free
# port is taken instead; .chrony/port holds the port in use (scripts/test.sh hands it to the tests).
# Its configuration, pid, log and drift files are in .chrony/. A second start while it runs is a no-op.
set -euo pipefail
cd "$(dirname "$0")/.."
dir="$PWD/.chrony"
port="${NTP_PORT:-12300}"
mkdir -p "$dir"

# Whether the chronyd of .chrony/chronyd.pid runs (not a dead, zombie or reused pid).
running() {
  local pid stat
  pid="$(cat "$dir/chronyd.pid" 2>/dev/null)" && stat="$(cat "/proc/$pid/stat" 2>/dev/null)" &&
    [[ "$stat" == "$pid (chronyd) "[!Z]* ]]
}
# Whether a UDP socket is bound to port $1.
bound() {
  grep -qsE "^ *[0-9]+: [0-9A-F]+:$(printf %04X "$1") " /proc/net/udp /proc/net/udp6
}

if running && [ -s "$dir/port" ]; then
  exit 0
fi
while bound "$port"; do
  port=$((port + 1))
done
echo "$port" > "$dir/port"
rm -f "$dir/chronyd.pid"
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
chronyd -x -u root -f "$dir/chrony.conf" -l "$dir/chronyd.log"
for _ in $(seq 50); do
  running && bound "$port" && exit 0
  sleep 0.1
done
echo "chronyd did not start on port $port: see $dir/chronyd.log" >&2
exit 1
