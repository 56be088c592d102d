#!/usr/bin/env bash
# Runs aapt once over the app's and every unpacked AAR's resources: R classes for the app, each
# library package and app.ui, the merged assets and the resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
fw="$1"
t=target
gen=$t/generated-sources/r
rm -rf "$gen" "$t/assets" "$t/aar"
mkdir -p "$gen" "$t/assets" "$t/aar"
for a in "$t"/aar-files/*.aar; do
  unzip -q -o "$a" -d "$t/aar/$(basename "$a" .aar)"
done
res=(-S src/main/res)
pkgs=app.ui
for d in "$t"/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$t/assets/"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
[ -d src/main/assets ] && cp -r src/main/assets/. "$t/assets/"
aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml "${res[@]}" --auto-add-overlay \
  -I "$fw" --extra-packages "$pkgs" -A "$t/assets" -F "$t/resources.ap_"
