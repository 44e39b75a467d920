#!/usr/bin/env bash
# Stand-in for the quiz content server, which can't be had here: Python's own HTTP server serving
# stubs/content/pack.json (the remote pack) and stubs/content/overrides.json on 127.0.0.1.
#   stubs/content-server.sh [port]      (default 8765)
# Point the app at it with QuizRepository.remotePackUrl / overridesUrl = http://127.0.0.1:<port>/...
set -euo pipefail
exec python3 -m http.server "${1:-8765}" --bind 127.0.0.1 --directory "$(dirname "$0")/content"
