#!/usr/bin/env bash
# Puts the support AARs' classes on the class path and builds R and the resource package with
# Debian's aapt, for the app (com.evsafen.jiesystem) and its framework (com.evsafen.ui).
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aar-x"
design=(); appcompat=(); rest=()
packages=com.evsafen.ui
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar-x/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    case "$name" in
        androidx.test.*) classes="$target/test-classes" ;;
        *) classes="$target/classes" ;;
    esac
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        case "$name" in
            *design*) design+=("-S" "$dir/res") ;;
            *appcompat*) appcompat+=("-S" "$dir/res") ;;
            *) rest+=("-S" "$dir/res") ;;
        esac
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    case ":$packages:" in *":$package:"*) ;; *) packages="$packages:$package" ;; esac
done
# app first, then design, then appcompat, then the rest: the first -S wins.
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${design[@]}" "${appcompat[@]}" "${rest[@]}" \
    -A src/main/assets -I "$framework" -F "$target/jiesystem.ap_" -J "$target/generated-sources/r" \
    --custom-package com.evsafen.jiesystem --extra-packages "$packages"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/jiesystem.ap_
android_custom_package=com.evsafen.jiesystem
EOT
