#!/usr/bin/env bash
# Build step that Maven runs in generate-sources: unpacks the AARs that Maven copied to target/aars
# (their classes go to target/classes), makes the R classes and the resource package that
# Robolectric reads with Debian's aapt, and builds the stand-in of the native library with gcc.
set -e
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/generated-sources/r $t/classes $t/native $t/test-config/com/android/tools
res=()
for a in $t/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  unzip -q -o "$a" -d "$d"
  unzip -q -o "$d/classes.jar" -d $t/classes
  if [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages android.support.v7.appcompat:yuku.ambilwarna -J $t/generated-sources/r -F $t/resources.ap_
gcc -shared -fPIC -o $t/native/libsketchndklibrary.so stubs/sketchndklibrary.c
cat > $t/test-config/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=calvilor.pencilsketchguru
PROPS
