#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes into the class folders, res for aapt) and runs
# Debian's aapt once: R.java for the app and every AAR package, plus the resource apk for Robolectric.
# Arguments: target dir, folder for R.java, resource apk.
set -euo pipefail
target=$1; gen=$2; apk=$3
cd "$(dirname "$0")"
mkdir -p "$target/classes" "$target/test-classes" "$gen" "$target/aar"

unpack() {  # aar, folder that takes its classes
  local aar=$1 classes=$2 dir="$target/aar/$(basename "$1" .aar)"
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"; done
    if [ -d "$dir/res" ]; then  # what aapt 1 rejects in newer AAR res
      find "$dir/res" -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
        -e 's#"@id/#"@+id/#g' {} +
    fi
  fi
  true
}
for aar in "$target"/aars/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/test-aars/*.aar; do [ -f "$aar" ] && unpack "$aar" "$target/test-classes"; done
rm -rf "$target"/classes/module-info.class "$target"/classes/META-INF/versions "$target"/test-classes/module-info.class

res=(-S src/main/res); pkgs=()
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -f "$dir/R.txt" ] && pkgs+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets \
  "${res[@]}" --extra-packages "$extra" -J "$gen" -F "$apk"
