#!/bin/sh
# Unpacks the support-library AARs that Maven copied to target/aars (their classes.jar into
# target/classes, their res/ beside them) and runs aapt over the app's, the stand-ins' and the
# AARs' resources: R.java for the app and each library package, and target/resources.ap_ for
# Robolectric.
set -e
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/generated-sources/r
mkdir -p $T/classes $T/aar-unpacked $T/generated-sources/r
RES_ARGS=""
PACKAGES=""
for aar in $T/aars/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$T/aar-unpacked/$name
    if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        (cd "$dir" && unzip -q -o "../../../$aar")
        touch "$dir/.done"
    fi
    if [ -f "$dir/classes.jar" ]; then
        (cd $T/classes && unzip -q -o "../aar-unpacked/$name/classes.jar" -x 'META-INF/*' || [ $? -eq 11 ])
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS="$RES_ARGS -S $dir/res"
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && PACKAGES="$PACKAGES:$pkg"
done
# Stand-in packages whose code uses their own R.
for pkg in $(cat stubs/r-packages.txt 2>/dev/null); do PACKAGES="$PACKAGES:$pkg"; done
PACKAGES=${PACKAGES#:}
APP_RES="-S src/main/res"
[ -d stubs/res ] && APP_RES="$APP_RES -S stubs/res"
ASSETS=""
[ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml $APP_RES $RES_ARGS $ASSETS \
    --custom-package com.zennomex.hrms -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ \
    --extra-packages "$PACKAGES"
