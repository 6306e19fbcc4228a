#!/usr/bin/env bash
# Unpacks the support-library AARs onto the class path and runs Debian's aapt: R.java for the app
# and every AAR package, the resource file Robolectric reads, and the test config that points
# Robolectric at both. Called by Maven at generate-sources.
set -euo pipefail
root=$(pwd)
t="$root/target"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/aar-x"
res_args=()
pkgs=()
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar-x/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$t/classes"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# AARs only the tests use (e.g. androidx.test monitor for Robolectric): classes onto the test class path
for aar in "$t"/aar-test/*.aar; do
  name=$(basename "$aar" .aar)
  [ -f "$t/aar/$name.aar" ] && continue
  unzip -qo "$aar" classes.jar -d "$t/aar-x/test-$name" && unzip -qo "$t/aar-x/test-$name/classes.jar" -d "$t/test-classes"
done
for extra in "$root"/src/main/res-*; do
  [ -d "$extra" ] && res_args+=(-S "$extra")
done
pkgs+=(com.bralefen.sdk.live com.bralefen.sdk.base com.bralefen.sdk.liveplay)
extra_pkgs=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" --extra-packages "$extra_pkgs" \
  -F "$t/resources.ap_"
# com.welronia.guestmgr.Manifest is hand-written in src/main/java
rm -f "$t/generated-sources/r/com/welronia/guestmgr/Manifest.java"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.welronia.guestmgr
PROPS
