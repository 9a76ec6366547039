#!/usr/bin/env bash
# Builds and runs all tests: the loopback servers and the token the tests use, then Maven.
set -euo pipefail
cd "$(dirname "$0")/.."

# PKCS#11 token (SoftHSM)

# NTP server on loopback

if [ -n "${DISPLAY:-}" ] || ! command -v xvfb-run >/dev/null; then
  mvn -B verify
else
  xvfb-run -a mvn -B verify
fi
