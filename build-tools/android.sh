#!/usr/bin/env bash
# Makes the Android side of the Maven build: unpacks the AARs that maven-dependency-plugin copied
# to target/aars, puts their classes on the class path (target/classes; the test-only ones in
# target/test-aar-classes), mends their resources for Debian's aapt (v1), and has aapt make the
# resource APK (target/resources.ap_) and the R classes of every package (target/generated-sources/r).
# Usage: android.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
target=$1
framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars
unpacked=$target/aar-unpacked
# Robolectric's own AARs: test class path only, no resources
test_only='^(monitor|espresso-idling-resource)-'

if [ ! -f "$unpacked/.done" ]; then
  rm -rf "$unpacked" "$target/test-aar-classes"
  mkdir -p "$unpacked" "$target/classes" "$target/test-aar-classes"
  for dir in "$aars"/*/; do
    name=$(basename "$dir")
    out=$unpacked/$name
    unzip -q -o "$dir"/*.aar -d "$out"
    dest=$target/classes
    [[ $name =~ $test_only ]] && dest=$target/test-aar-classes
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
      [ -f "$jar" ] || continue
      tmp=$(mktemp -d)
      unzip -q -o "$jar" -d "$tmp"
      # several AARs ship the same META-INF/*.kotlin_module name: keep each
      for module in "$tmp"/META-INF/*.kotlin_module; do
        [ -f "$module" ] && mv "$module" "$tmp/META-INF/${name}_$(basename "$module")"
      done
      cp -r "$tmp"/. "$dest"/
      rm -rf "$tmp"
    done
    if [ -d "$out/res" ]; then
      # aapt v1 reads neither resources of API 30+ nor these newer forms
      rm -rf "$out"/res/*-v3?
      find "$out/res" -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
        s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
        s/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g;
        s/(<declare-styleable.*?<\/declare-styleable>)/my $s=$1; $s=~s{(<attr name="android:[^"]*")\s+format="[^"]*"}{$1}g; $s=~s{<attr format="[^"]*"\s+(name="android:)}{<attr $1}g; $s/gse;
        s/<dimen name="([^"]*)">([0-9.]+%)<\/dimen>/<item name="$1" type="dimen" format="fraction">$2<\/item>/g;'
      find "$out/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e 's/="\@id\//="\@+id\//g'
    fi
  done
  touch "$unpacked/.done"
fi

# the resource and asset folders and the R packages of the libraries, in the order of the pom
res_args=(-S "$root/src/main/res")
assets_args=()
[ -d "$root/src/main/assets" ] && assets_args=(-A "$root/src/main/assets")
packages=(com.alsavex.myportal com.welriria.core com.welriria.packages com.welriria.payments com.welriria.uicommon com.welriria.whatsnew)
for artifact in $(perl -ne 'print "$1-$2-aar\n" if /<artifactId>([^<]+)<\/artifactId><version>([^<]+)<\/version><type>aar</' "$root/pom.xml"); do
  out=$unpacked/$artifact
  [ -d "$out/res" ] && res_args+=(-S "$out/res")
  # merged into the app's assets as a packaged app's are (ThreeTenABP's time-zone data)
  [ -d "$out/assets" ] && assets_args+=(-A "$out/assets")
  if [ -s "$out/R.txt" ]; then
    packages+=("$(perl -ne 'print $1 if /package="([^"]+)"/' "$out/AndroidManifest.xml")")
  fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -I "$framework" "${res_args[@]}" ${assets_args[@]+"${assets_args[@]}"} \
  -J "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$target/resources.ap_"
