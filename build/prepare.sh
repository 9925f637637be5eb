#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run in generate-sources:
# unpacks each AAR (copied to target/aar-files by maven-dependency-plugin), puts its classes into
# target/classes, and links the app's and the AARs' resources with Debian's aapt, which writes R for
# the app, its library packages and the AARs read at run time, plus the resource apk and the
# test_config.properties that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aars $T/generated-sources/r
mkdir -p $T/aars $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res_args=()
packages=com.melmemex.all.baselib:com.melsavo.mylibrary:com.pritenix.imageselectorbrowser
for aar in $T/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aars/$name
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d $T/classes
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qq -o "$jar" -d $T/classes; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I $FRAMEWORK --extra-packages "$packages" -J $T/generated-sources/r -F $T/resources.ap_
B=$(pwd)/$T
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
android_merged_assets=$(pwd)/src/main/assets
android_custom_package=com.evvatec.lrtravel
PROPS
