#!/usr/bin/env bash
# Builds the Android resources with Debian's aapt: R.java for the app and every AAR package, and
# target/resources.ap_ (res and assets) for Robolectric. Puts each AAR's classes on the class path:
# main AARs into target/classes, test-only AARs into target/test-classes.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/generated-sources/r" "$t/classes" "$t/test-classes"
res=(-S src/main/res)
pkgs=()
for aar in "$t"/aar/main/*/*.aar "$t"/aar/test/*/*.aar; do
    d="$t/aar-x/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$d"
    case "$aar" in */aar/test/*) out="$t/test-classes" ;; *) out="$t/classes" ;; esac
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
    done
    if [ "$out" = "$t/test-classes" ] || [ ! -d "$d/res" ]; then continue; fi
    # aapt 1 rejects <id name=".."/> and the API 31 attr android:lStar (unknown to the API 29 framework).
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name=#<item type="id" name=#; /<attr name="android:lStar"/d' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
    --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.ap_"
# core's classes read ColorStateListItem_android_lStar, whose attr was dropped above.
find "$t/generated-sources/r" -name R.java -exec sed -i -E \
    's/(int ColorStateListItem_lStar ?= ?([0-9]+);)/\1 public static final int ColorStateListItem_android_lStar=\2;/' {} +
