#!/usr/bin/env bash
# Builds and runs all tests: installs the packages it needs when missing, sets up the loopback servers
# and the token the tests use, then runs Maven.
set -euo pipefail
cd "$(dirname "$0")/.."

# The packages the build and the tests need, installed when missing (as softhsm-token.sh does)
packages=(maven openjdk-17-jdk xvfb xauth chrony softhsm2 openssl slapd)
missing=()
for p in "${packages[@]}"; do
  dpkg -s "$p" >/dev/null 2>&1 || missing+=("$p")
done
if [ ${#missing[@]} -gt 0 ]; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y --no-install-recommends "${missing[@]}"
fi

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
