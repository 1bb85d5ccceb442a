#!/usr/bin/env bash
# Build step (run by Maven): puts each AAR's classes into target/classes and has aapt make R and the resource table.
set -e
cd "$(dirname "$0")/.."
for a in target/aar/*.aar; do
  n=$(basename "$a" .aar)
  mkdir -p "target/aar/$n"
  unzip -o -q "$a" -d "target/aar/$n"
  [ -f "target/aar/$n/classes.jar" ] && unzip -o -q "target/aar/$n/classes.jar" -d target/classes -x 'META-INF/*' || [ $? = 11 ]
done
S=""; P=""
for d in target/aar/*/; do
  [ -d "$d/res" ] || continue
  S="$S -S $d/res"; P="$P:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
done
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -A src/main/assets -F target/resources.ap_ --extra-packages "${P#:}"
cat > target/test-classes/com/android/tools/test_config.properties <<EOP
android_resource_apk=$PWD/target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.mirolio.mobile
EOP
