#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files (and target/aar-test-files), puts their classes
# on the class path (target/classes, target/test-classes) and runs Debian's aapt over src/main/res plus the
# AARs' res: R.java for the app and each library package into target/generated-sources/r, and the
# resource apk target/resources.ap_ that Robolectric reads.
# Usage: android-prep.sh BASEDIR TARGETDIR FRAMEWORK_RES_APK
set -euo pipefail
base=$1; target=$2; framework=$3
unpack() { # $1 = folder of AARs, $2 = where their classes go
  local aar name dir
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    if [ "$1" = "$target/aar-test-files" ] && [ -e "$target/aar-files/$name.aar" ]; then continue; fi
    dir="$target/aar/$name"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && (cd "$2" && jar xf "$jar")
    done
  done
  rm -rf "$2/META-INF"
}
unpack "$target/aar-files" "$target/classes"
unpack "$target/aar-test-files" "$target/test-classes"

res_args=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aar-files/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
  fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" -I "$framework" \
  -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"

# BuildConfig, as an Android build makes it: the members the code reads.
version=$(sed -n 's/.*android:versionName="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -n1)
cat > "$target/generated-sources/r/com/ixdavel/ife/BuildConfig.java" <<JAVA
package com.ixdavel.ife;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String VERSION_NAME = "$version";
}
JAVA
