#!/usr/bin/env bash
# Android part of the Maven build (generate-sources): unpacks the AARs onto the class paths and runs
# Debian's aapt for R and the resources apk that Robolectric loads.
# Usage: android-build.sh BASEDIR BUILDDIR
set -euo pipefail
base=$1; out=$2
shopt -s nullglob
mkdir -p "$out"

explode() { # aar folder, classes dir
  mkdir -p "$2"
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    (cd "$2" && unzip -qo "$j" -x "META-INF/*" 2>/dev/null) || [ $? = 11 ] # 11: the jar holds nothing but META-INF
  done
}
res=(); pkgs=()
for kind in main test; do
  for aar in "$out/aars/$kind"/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then rm -rf "$dir"; mkdir -p "$dir"; (cd "$dir" && unzip -qo "$aar"); fi
    if [ $kind = main ]; then
      explode "$dir" "$out/classes"
      [ -d "$dir/res" ] && res+=(-S "$dir/res")
      if [ -s "$dir/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"); fi
    else
      explode "$dir" "$out/test-classes"
    fi
  done
done
extra=$(printf '%s\n' com.solmera.data com.solmera.framework "${pkgs[@]}" | sort -u | paste -sd: -)
mkdir -p "$out/generated-sources/r" "$out/aapt"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res[@]}" \
  -J "$out/generated-sources/r" --extra-packages "$extra" \
  -F "$out/aapt/resources.ap_"
cp "$base/src/main/AndroidManifest.xml" "$out/aapt/AndroidManifest.xml"
