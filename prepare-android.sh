#!/usr/bin/env bash
# Called by Maven (pom.xml, generate-sources) from the project's root. Maven cannot unpack .aar or
# .apklib nor run aapt, so this does it: every AAR's classes go into target/classes, the lifecycle,
# arch-core and exifinterface AARs' classes into target/arch (relocated by jarjar in the pom), the
# apklib's sources into target/apklib/src, and aapt makes R for the app and each library package
# and the resources apk that Robolectric reads.
set -euo pipefail
t=target
mkdir -p "$t/classes" "$t/unpacked" "$t/generated-sources/r" "$t/assets"
res=(-S src/main/res)
packages=()
for aar in "$t"/aar/*.aar "$t"/arch/*.aar; do
  dir="$t/unpacked/$(basename "$aar" .aar)"
  rm -rf "$dir" && unzip -q -o "$aar" -d "$dir"
  if [[ $aar == "$t"/arch/* ]]; then
    cp "$dir/classes.jar" "$t/arch/$(basename "$aar" .aar).jar"
  else
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$t/classes"
    done
  fi
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
rm -rf "$t/apklib" && unzip -q -o "$t"/aar/*.apklib -d "$t/apklib"
# IcsLinearLayout's private field clashes with the framework's method of the same name
sed -i 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' \
  "$t/apklib/src/com/viewpagerindicator/IcsLinearLayout.java"
res+=(-S "$t/apklib/res")
packages+=(com.viewpagerindicator)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.ap_"
