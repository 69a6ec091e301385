#!/bin/bash
# Runs Debian's aapt over the app's res/ and the unpacked AARs' res/: writes R for the app,
# for kr.co.telredex.magazine.common and for every AAR package, the resources APK and the
# test_config.properties that Robolectric reads in its default resource mode.
set -euo pipefail
T="$1"
P="$(cd "$(dirname "$0")/.." && pwd)"
GEN="$T/generated-sources/r"
mkdir -p "$GEN" "$T/generated-test-resources/com/android/tools"
args=(-S "$P/src/main/res")
pkgs="kr.co.telredex.magazine.common"
for f in "$T"/aar/*.aar; do
  aar="${f%.aar}"
  if [ "$f" -nt "$aar" ]; then
    rm -rf "$aar"
    unzip -qo "$f" classes.jar 'res/*' AndroidManifest.xml -d "$aar" || [ $? = 11 ]
  fi
  [ -d "$aar/res" ] && args+=(-S "$aar/res")
  pkg=$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
done
# The API 29 framework knows no foregroundServiceType="remoteMessaging": aapt reads a copy
# without it, while Robolectric reads the manifest itself.
mkdir -p "$T/aapt-manifest"
sed 's/ android:foregroundServiceType="remoteMessaging"//' "$P/src/main/AndroidManifest.xml" > "$T/aapt-manifest/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay -J "$GEN" -M "$T/aapt-manifest/AndroidManifest.xml" "${args[@]}" \
  -A "$P/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$pkgs" -F "$T/resources.ap_"
cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$P/src/main/AndroidManifest.xml
android_merged_assets=$P/src/main/assets
android_custom_package=com.selrivo.android
PROPS
