#!/bin/bash
# Build step (run by Maven in generate-sources): unpacks the androidx aars, puts their classes into
# target/classes, and has Debian's aapt make R and the resource package Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/aapt
rm -rf "$out/unpacked" "$out/r" && mkdir -p "$out/unpacked" "$out/r" "$out/test-config/com/android/tools" target/classes
res_args=(-S src/main/res)
packages=()
for aar in "$out"/aars/*.aar; do
  dir="$out/unpacked/$(basename "$aar" .aar)"
  mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # Debian's aapt rejects <id name=".."/>; the equivalent item form is accepted.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/r" -F "$out/resources.ap_" --extra-packages "$extra"
echo "android_resource_apk=$(pwd)/$out/resources.ap_" > "$out/test-config/com/android/tools/test_config.properties"
