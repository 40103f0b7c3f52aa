#!/usr/bin/env bash
# The start: builds if needed, then launches the launcher activity (or the one named, e.g. activity.LoginActivity)
# in Robolectric against the shop server stand-in, prints the texts on screen and writes target/screens/<Activity>.png.
set -e
cd "$(dirname "$0")"
activity="${1:-mainactivity.MainActivity}"
mvn -q test -Dtest=StartScreen -Dstart.activity="$activity" -Dsurefire.failIfNoSpecifiedTests=false \
    -DtrimStackTrace=true 2>&1 | { grep -v '^\[Robolectric\] WARN\|^Invalid ID' || true; }
exit "${PIPESTATUS[0]}"
