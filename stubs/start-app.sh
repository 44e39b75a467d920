#!/usr/bin/env bash
# The start command (README): the stand-in content server (stubs/content-server.sh), then the app in
# Robolectric (the Launcher under src/test) pointed at it; screens are written to target/screens/.
set -euo pipefail
cd "$(dirname "$0")/.."
port=${PORT:-8765}
stubs/content-server.sh "$port" > /dev/null 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 50); do
  (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null && break
  sleep 0.1
done
mvn -B test -Dtest=Launcher -Dobaqura.content="http://127.0.0.1:$port"
