#!/usr/bin/env bash
# Build-time Android resource step (run by exec-maven-plugin in generate-sources).
#  1. explode every AAR copied to target/aar by maven-dependency-plugin
#  2. unpack their classes.jar (+ libs/*.jar) into target/classes, so javac/kotlinc/surefire see them
#  3. aapt: R.java for the app package + every library package, and the compiled resource apk
#  4. write com/android/tools/test_config.properties for Robolectric onto the test classpath
set -euo pipefail
BASE=$(cd "${1:-.}" && pwd)
PKG=${2:?android package}
T=${3:-$BASE/target}
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "missing $FRAMEWORK: apt-get install android-framework-res" >&2; exit 1; }

EX=$T/aar-exploded
rm -rf "$EX" "$T/generated-sources/r" "$T/aar-ids"
mkdir -p "$EX" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

RES_ARGS=()
PKGS=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  d=$EX/$name
  mkdir -p "$d"
  (cd "$d" && jar xf "$aar")
  if [ -f "$d/classes.jar" ]; then (cd "$T/classes" && jar xf "$d/classes.jar"); fi
  for lib in "$d"/libs/*.jar; do
    [ -f "$lib" ] && (cd "$T/classes" && jar xf "$lib")
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # AAPT2-era syntax that Debian's aapt (v1) rejects: <id name=".."/> and
    # re-declared formats on android: attrs inside declare-styleable.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' \
      -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' {} +
    RES_ARGS+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS+=("$p")
  fi
done
rm -rf "$T/classes/META-INF/MANIFEST.MF"

# aapt v1 also rejects forward references '@id/x' to ids that only appear later as '@+id/x'
# (AAPT2 accepts them): declare every referenced library id up-front in an extra overlay.
IDS=$T/aar-ids/res/values
mkdir -p "$IDS"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  grep -rhoE '@id/[A-Za-z0-9_]+' "$EX"/*/res 2>/dev/null | sed 's#@id/##' | sort -u \
    | sed 's#.*#    <item type="id" name="&"/>#'
  echo '</resources>'; } > "$IDS/aar_ids.xml"
RES_ARGS+=(-S "$T/aar-ids/res")

# test-only AARs (e.g. androidx.test:monitor from Robolectric): classes only, onto the test classpath
mkdir -p "$T/test-classes"
for aar in "$T"/aar-test/*.aar; do
  [ -f "$aar" ] || continue
  d=$EX/test-$(basename "$aar" .aar); mkdir -p "$d"
  (cd "$d" && jar xf "$aar")
  if [ -f "$d/classes.jar" ]; then (cd "$T/test-classes" && jar xf "$d/classes.jar"); fi
done
rm -f "$T/test-classes/META-INF/MANIFEST.MF"
# androidx.test:monitor 1.8 ships Kotlin 1.9 module metadata that the Kotlin 1.7 compiler cannot parse
rm -f "$T"/test-classes/META-INF/*.kotlin_module

EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")

"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
  "${ASSETS[@]}" \
  -I "$FRAMEWORK" \
  --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_resources=$BASE/src/main/res
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
echo "android-prepare: $(ls "$T"/aar/*.aar | wc -l) aars, R packages: $PKG:$EXTRA"
