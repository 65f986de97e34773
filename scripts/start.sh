#!/bin/sh
# Starts the app as its host would (README.md, "Start"): the back-end stand-in, then the launcher
# activity under Robolectric, following the app's own navigation: first use (www.zip unpacked),
# sign-in with the first-login pattern lock and the app set-up, the main screen's four tabs, then a
# signed-in start through the device checks, the splash ad and the lock. Each screen's name and
# shown text is printed (mvn -q keeps the test's own output); its picture goes to target/screens/.
cd "$(dirname "$0")/.."
exec mvn -B -q test -Dtest=com.zennomex.hrms.start.AppStart -Dsurefire.failIfNoSpecifiedTests=false "$@"
