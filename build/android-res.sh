#!/bin/bash
# Android resource step for a Maven build without the Android Gradle plugin.
#   $1 = ${project.build.directory}; $1/aars.txt = the AAR files, ':'-separated (dependency:build-classpath)
# 0. unzips each AAR into $1/aars/<name>/
# 1. puts every AAR's classes.jar (+ libs/*.jar) into $1/classes, so javac/kotlinc/surefire see them
# 2. drops from the AAR resources what the API-29 framework-res can't resolve
# 3. aapt2: app res + all AAR res -> $1/app.ap_, and R.java for every library package
# 4. writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
set -euo pipefail
T=$(realpath "${1:-target}")
BASE=$(pwd)
MANIFEST=$BASE/src/main/AndroidManifest.xml
APPRES=$BASE/src/main/res
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AARS=$T/aars
GEN=$T/generated-sources/aapt
ASSETS=$T/merged-assets
command -v aapt2 >/dev/null && [ -f "$FRAMEWORK" ] || {
  echo "need Debian's aapt (aapt2) and android-framework-res: apt-get install -y aapt android-framework-res" >&2; exit 1; }
mkdir -p "$T/classes" "$GEN" "$ASSETS" "$T/test-classes/com/android/tools"
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$ASSETS/"

# 0. unzip the AARs (again only when the .aar is newer than its folder); AAR_DIRS = this build's AARs only
mkdir -p "$AARS"
AAR_DIRS=()
while read -r aar; do
  [ -n "$aar" ] || continue
  dir=$AARS/$(basename "$aar" .aar)
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then rm -rf "$dir"; unzip -qo "$aar" -d "$dir"; fi
  AAR_DIRS+=("$dir")
done < <(tr ':' '\n' < "$T/aars.txt")

APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
RES_ARGS=(-S "$APPRES")
PKGS=()
for d in "${AAR_DIRS[@]}"; do
  # 1. classes
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  # 2. resources
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # API 30+ folders may name framework resources that API-29 framework-res lacks: base folders serve instead
    find "$d/res" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])' -exec rm -rf {} +
    # android:lStar (API 31) is put back into R.java by fix-r-lstar.py
    find "$d/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E -e 's#<attr name="android:lStar"[[:space:]]*/>##g'
    RES_ARGS+=(-S "$d/res")
  fi
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$ASSETS/"
  # R class only for libraries that have resources (non-empty R.txt)
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && PKGS+=("$p")
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

# 3. aapt2: compile each resource folder, then link the libraries with the app's resources as the
#    overlay that wins. aapt2, unlike aapt v1, keeps the type ids that res/values/public.xml pins.
FLAT=$T/flat; mkdir -p "$FLAT"; rm -f "$FLAT/app.zip"
LINK_ARGS=()
for r in "${RES_ARGS[@]}"; do
  [ "$r" = "-S" ] && continue
  if [ "$r" = "$APPRES" ]; then aapt2 compile --dir "$r" -o "$FLAT/app.zip"; continue; fi
  z=$FLAT/$(basename "$(dirname "$r")").zip
  [ -f "$z" ] && [ "$z" -nt "$r" ] || aapt2 compile --dir "$r" -o "$z"
  LINK_ARGS+=(-R "$z")
done
aapt2 link -o "$T/app.ap_" -I "$FRAMEWORK" --manifest "$MANIFEST" -A "$ASSETS" --java "$GEN" \
  --auto-add-overlay --no-version-vectors ${EXTRA:+--extra-packages "$EXTRA"} "${LINK_ARGS[@]}" -R "$FLAT/app.zip"
python3 "$BASE/build/fix-r-lstar.py" "$GEN"
# the app compiles against its committed R.java files, whose ids public.xml pins
rm -rf "$GEN/com/gartaro"

# 4. Robolectric's build-system properties (read from the test class path)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_merged_assets=$ASSETS
android_resource_apk=$T/app.ap_
android_custom_package=$APP_PKG
PROPS
rm -f "$T/classes/META-INF/MANIFEST.MF"
echo "android-res: ${#AAR_DIRS[@]} AARs, R for $APP_PKG + ${#PKGS[@]} library packages, $T/app.ap_"
