#!/bin/bash
# Compiles the Android resources with Debian's aapt: the app's res and every unpacked AAR's res.
# Writes R.java for the app package, for each R package the code imports whose R.java is not in the tree,
# and for each AAR package; target/resources.ap_; and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
TARGET=target     # the unpacked AARs are read from here
OUT=${AAPT_OUT:-target} # where R, the .ap_ and the test config go
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
PKGS=(com.nd.android.lesson com.up91.android.exercise com.nd.hy.android.hermes.assist com.nd.hy.android.exercise
  com.nd.hy.android.video.doc com.nd.hy.android.platform.course com.nd.hy.android.platform.course.data com.nd.android.skin
  com.nd.hy.android.video com.nd.hy.android.video.exercise com.nd.smartcan.appfactory com.nd.smartcan.webview
  com.xiaoneng.xnchatui com.nd.sdp.android.common.res)
S_ARGS=(-S src/main/res)
for m in $(find $TARGET/aar -name AndroidManifest.xml | sort); do
  d=$(dirname "$m")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && S_ARGS+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
mkdir -p $OUT/generated-sources/aapt $OUT/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${S_ARGS[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) -I "$FRAMEWORK" \
  -J $OUT/generated-sources/aapt --extra-packages "$EXTRA" \
  -F $OUT/resources.ap_
cat > $OUT/test-classes/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd $OUT && pwd)/resources.ap_
android_custom_package=$APP_PKG
EOP
