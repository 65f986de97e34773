#!/bin/sh
# Starts the app as its host would (README.md, "Start"): the back-end stand-in, then the launcher
# activity under Robolectric, following the app's own navigation through sign-in to the main
# screen. Each screen's name and shown text is printed; its picture goes to target/screens/.
cd "$(dirname "$0")/.."
exec mvn -B -q test -Dtest=com.zennomex.hrms.start.AppStart -Dsurefire.failIfNoSpecifiedTests=false "$@"
