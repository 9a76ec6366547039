#!/usr/bin/env bash
# The PKCS#11 test token: SoftHSM (Debian's softhsm2), with its own configuration and token folder
# under .softhsm/. Installs softhsm2 when it is missing, then (re-)creates the token "cryptosigno"
# with SO PIN 12345678 and user PIN 1234. Each run wipes the token folder first, so the token is
# new and gets a new slot ID: read the slot from the token label, never fix it.
# Use: bash scripts/softhsm-token.sh; then export SOFTHSM2_CONF=$PWD/.softhsm/softhsm2.conf
set -euo pipefail
cd "$(dirname "$0")/.."

if ! command -v softhsm2-util >/dev/null || [ ! -e /usr/lib/softhsm/libsofthsm2.so ]; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y --no-install-recommends softhsm2
fi

dir="$PWD/.softhsm"
rm -rf "$dir/tokens"
mkdir -p "$dir/tokens"
cat > "$dir/softhsm2.conf" <<CONF
directories.tokendir = $dir/tokens
objectstore.backend = file
log.level = ERROR
CONF
export SOFTHSM2_CONF="$dir/softhsm2.conf"
softhsm2-util --init-token --free --label cryptosigno --so-pin 12345678 --pin 1234
