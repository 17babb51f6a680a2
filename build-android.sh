#!/usr/bin/env bash
# Maven runs this before compiling. It fetches the libraries of android-libs.txt, each without its
# transitive dependencies, unpacks their classes into target/classes (androidx.test's into
# target/test-classes), links the app's and the AARs' resources with aapt into target/resources.ap_,
# compiles the R classes and tells Robolectric where the manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target L=$PWD/target/android
mkdir -p "$L/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/assets"
if [ ! -f "$L/unpacked" ]; then
  { echo '<project><modelVersion>4.0.0</modelVersion><groupId>local</groupId><artifactId>android-libs</artifactId><version>1</version><dependencies>'
    grep -v '^#' android-libs.txt | while IFS=: read -r g a v t; do
      echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$t</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    done
    echo '</dependencies></project>'; } > "$L/pom.xml"
  mvn -q -B -f "$L/pom.xml" dependency:copy-dependencies -DoutputDirectory="$L/libs"
  for f in "$L"/libs/*; do
    n=$(basename "${f%.*}") d=$T/classes
    case $n in monitor-*|espresso-idling-resource-*) d=$T/test-classes ;; esac
    case $f in
      *.jar) unzip -qo "$f" -d "$d" ;;
      *.aar) unzip -qo "$f" -d "$L/aar/$n"
        for j in "$L/aar/$n"/classes.jar "$L/aar/$n"/libs/*.jar; do
          [ ! -f "$j" ] || unzip -qo "$j" -d "$d"
        done
        # aapt v1 takes no <id name="x"/> shorthand.
        [ ! -d "$L/aar/$n/res" ] || find "$L/aar/$n/res" -path '*/values*' -name '*.xml' \
          -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} + ;;
    esac
  done
  touch "$L/unpacked"
fi

# framework-res.apk is API 29; androidx.core uses android:lStar (API 31), given here at its public id.
mkdir -p "$L/lstar/res/values"
echo '<manifest package="android"/>' > "$L/lstar/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' \
  > "$L/lstar/res/values/attrs.xml"
aapt package -f -x -M "$L/lstar/AndroidManifest.xml" -S "$L/lstar/res" -F "$L/lstar.apk"

res=() pkgs=()
for d in "$L"/aar/*; do
  [ ! -d "$d/res" ] || res+=(-S "$d/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
rm -rf "$L/r"; mkdir -p "$L/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -I "$L/lstar.apk" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -J "$L/r" -F "$T/resources.ap_" \
  2> >(grep -v '^ResourceType W' >&2) # its lookups of lStar in framework-res.apk warn by the hundred
javac -nowarn -d "$T/classes" $(find "$L/r" -name R.java)
printf '%s\n' "android_merged_manifest=$PWD/src/main/AndroidManifest.xml" "android_merged_assets=$T/assets" \
  "android_resource_apk=$T/resources.ap_" "android_custom_package=com.norvonex.livesports" \
  > "$T/test-classes/com/android/tools/test_config.properties"
