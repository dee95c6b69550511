#!/usr/bin/env bash
# Build step (generate-sources), what the Android Gradle plugin did for this app:
# unpacks the AARs that Maven copied (target/aars: main, target/test-aars: tests), puts their
# classes on the class paths, links the app's resources with each AAR's through Debian's aapt
# into target/resources.ap_
# with R.java for the app's packages and each AAR package, and tells Robolectric where they are.
# Usage: build/android.sh AAPT FRAMEWORK_RES_APK
set -euo pipefail
aapt=$1 framework=$2
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
for f in "$T"/aars/*.aar "$T"/test-aars/*.aar; do
  d=${f%.aar}; [ "$f" -nt "$d" ] || continue; rm -rf "$d"; unzip -qo "$f" -d "$d"
  # aapt 1 reads ids declared as <item type="id">, not aapt 2's <id> tag
  [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' \
    -exec sed -i 's#<id name="\([^"]*\)"[^>]*/>#<item type="id" name="\1"/>#g' {} +
done
res=() pkgs=(com.bytedance.android.libui com.bytedance.android.wz)
for d in "$T"/aars/*/; do
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  [ -d "$d"res ] && res+=(-S "$d"res)
  pkg=$(grep -o 'package="[^"]*"' "$d"AndroidManifest.xml | head -1 | cut -d'"' -f2)
  [ -d "$d"res ] && pkgs+=("$pkg")
done
for d in "$T"/test-aars/*/; do
  [ -d "$T/aars/$(basename "$d")" ] && continue
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/test-classes"; done
done
rm -f "$T"/classes/META-INF/*.SF "$T"/classes/META-INF/*.RSA "$T"/classes/META-INF/*.DSA
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
"$aapt" package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I "$framework" -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.bytedance.android
PROPS
