#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class paths, and has
# Debian's aapt make R.java (the app's and each library's package) and the resource package Robolectric reads.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

unpack() { # unpack <aar folder> <classes folder>
  for aar in "$1"/*.aar; do
    [ "$1" = "$t/aars/test" ] && [ -e "$t/aars/main/$(basename "$aar")" ] && continue
    [ -e "$aar" ] || continue
    d="$t/aar/$(basename "$aar" .aar)"
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && unzip -qo "$aar" -d "$d"
      # aapt 10 reads <id name=".."/> in values as an error; the same id in <item> form.
      find "$d/res" -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
    fi
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -e "$jar" ] && { unzip -qqo "$jar" -d "$2" -x "META-INF/*" 2>/dev/null || true; }
    done
    true
  done
}
unpack "$t/aars/main" "$t/classes"
unpack "$t/aars/test" "$t/test-classes"

res=(-S "$base/src/main/res")
packages=()
for aar in "$t"/aars/main/*.aar; do
  d="$t/aar/$(basename "$aar" .aar)"
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-crunch -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I "$framework" -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.renveno.bookmark
PROPS
