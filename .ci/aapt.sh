#!/usr/bin/env bash
# Unpacks the aars, builds R and the resource apk with Debian's aapt, and tells Robolectric where they are.
# Arguments: the build directory, aapt's -I (framework-res.apk).
set -e
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_args=(-S "$base/src/main/res")
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  (cd "$target/classes" && unzip -q -o "$dir/classes.jar" -x 'META-INF/*')
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done
# aars only the tests use (androidx.test) give their classes to the test class path.
for aar in "$target"/test-aars/*.aar; do
  unzip -p "$aar" classes.jar > "$target/test-aar.jar"
  (cd "$target/test-classes" && unzip -q -o "$target/test-aar.jar" -x 'META-INF/*')
done
aapt package -f -m --auto-add-overlay --extra-packages in.srain.cube.views.ptr:in.srain.cube \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.norronix.jobhunting.quick
PROPS
