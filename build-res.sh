#!/bin/bash
# Compiles res/ and the AARs' (and the apklib's) res/ into one resource table (R classes + resources.ap_)
# and puts the AARs' classes on the class path. $1: the build directory (default target).
set -e
t=$(realpath -m "${1:-target}"); mkdir -p $t/generated-sources/r $t/classes $t/test-classes/com/android/tools
args=(); pkgs=()
for a in $t/aar/*.aar $t/aar/*.apklib; do mkdir -p "${a%.*}"; unzip -qo "$a" -d "${a%.*}"; done
for d in $t/aar/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  [ -f "$d/AndroidManifest.xml" ] && pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
  [ -f "$d/classes.jar" ] && (cd $t/classes && unzip -qo "$d/classes.jar")
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages $(IFS=:; echo "${pkgs[*]}") -A src/main/assets -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.elrobex.supra.mb.android
P
