#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after dependency:copy-dependencies
# has put the AARs in target/aar/main (runtime scope) and target/aar/test (test scope).
#  1. unpacks every AAR; its classes.jar (and libs/*.jar) go into target/classes or target/test-classes
#  2. runs aapt on the app's res + every main AAR's res -> R.java for all packages + target/app.ap_
# Usage: prepare-android.sh BASEDIR BUILD_DIR JAR_TOOL EXTRA_PACKAGES
set -euo pipefail
base=$1 out=$2 jar=$3 extra=$4
aapt=${AAPT:-aapt}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

res_args=()
unpack() {  # $1 = dir holding *.aar, $2 = classes destination
  mkdir -p "$2"
  local aar d j
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d" && mkdir -p "$d"
    (cd "$d" && "$jar" xf "$aar")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && (cd "$2" && "$jar" xf "$j" && rm -f META-INF/MANIFEST.MF)
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  done
}
unpack "$out/aar/test" "$out/test-classes"
res_args=()
unpack "$out/aar/main" "$out/classes"

rm -rf "$out/generated-sources/r" && mkdir -p "$out/generated-sources/r"
"$aapt" package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  -S "$base/src/main/res" "${res_args[@]}" \
  --extra-packages "$extra" \
  -J "$out/generated-sources/r" \
  -F "$out/app.ap_"
