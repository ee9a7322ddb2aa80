#!/usr/bin/env bash
# Starts the app under Robolectric: bash build/start.sh [activity class] [key=value,key=value]
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dsurefire.redirect=false \
  -Dactivity="${1:-}" -Dextras="${2:-}"
