#!/bin/sh
# Starts the app as its host would: see README.md, "Start".
cd "$(dirname "$0")/.."
if grep -q '<exclude>com/zennomex/hrms/activity/SplashActivity.java</exclude>' pom.xml; then
    echo "The app cannot start yet: SplashActivity and the classes it reaches do not compile."
    echo "Still missing: the classes, resources and stand-ins that pom.xml's <excludes> list names (see README.md)."
    exit 1
fi
