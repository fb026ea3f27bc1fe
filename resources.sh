#!/usr/bin/env bash
# Run by Maven (generate-sources). Maven puts no AAR on a class path, so this unzips each AAR's
# jars into target/classes (test-only ones into target/test-classes), compiles the manifest and
# the resources, the app's first, with Debian's aapt into target/resources.ap_ and the
# libraries' R classes, and writes the config that Robolectric reads.
set -euo pipefail
t=target
rm -rf $t/aar-x $t/generated-sources/r
mkdir -p $t/aar-x $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
args=(-S src/main/res)
pkgs=()
for aar in $t/aar/*/*.aar; do
  x=$t/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$x"
  dest=$t/classes
  if [[ $aar == $t/aar/test/* ]]; then dest=$t/test-classes; fi
  for jar in "$x"/classes.jar "$x"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d $dest; fi
  done
  if [ $dest = $t/classes ] && [ -s "$x/R.txt" ]; then
    if [ -d "$x/res" ]; then
      # Debian's aapt reads neither <id name="x"/> nor the API-31 attribute android:lStar.
      find "$x/res" -name '*.xml' -exec sed -i -E \
        -e 's/<id name="([^"]*)"( *)\/>/<item type="id" name="\1"\2\/>/g' \
        -e '/<attr name="android:lStar"\/>/d' {} +
      args+=(-S "$x/res")
    fi
    pkgs+=("$(sed -nE 's/.*package="([^"]*)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  fi
done
pkgs_joined=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -M src/main/AndroidManifest.xml "${args[@]}" --auto-add-overlay --non-constant-id \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --custom-package throwaway.r --extra-packages "$pkgs_joined" -F $t/resources.ap_
# R.java stays the app's only R.
rm -rf $t/generated-sources/r/throwaway
# androidx.core reads ColorStateListItem_android_lStar: give it the index of ColorStateListItem_lStar.
find $t/generated-sources/r -name R.java -exec sed -i -E \
  's/^( *)public static int ColorStateListItem_lStar *= *([0-9]+);/&\n\1public static int ColorStateListItem_android_lStar=\2;/' {} +
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=fr.lorlalor.android.feedPlayer
PROPS
