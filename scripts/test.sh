#!/usr/bin/env bash
# Builds and runs all tests: the loopback servers and the token the tests use, then Maven.
set -euo pipefail
cd "$(dirname "$0")/.."

# PKCS#11 token (SoftHSM): scripts/softhsm-token.sh, token in .softhsm/
bash scripts/softhsm-token.sh

# NTP server on loopback: scripts/ntp-server.sh, 127.0.0.1 port 12300 or the next free one (.chrony/port)
bash scripts/ntp-server.sh
ntp="-Dntp.port=$(cat .chrony/port)"

if [ -n "${DISPLAY:-}" ] || ! command -v xvfb-run >/dev/null; then
  mvn -B verify "$ntp"
else
  xvfb-run -a mvn -B verify "$ntp"
fi
