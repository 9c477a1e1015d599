#!/usr/bin/env bash
# Android resource step of the plain-Maven Robolectric build.  Called by maven-antrun-plugin in
# generate-sources, right after maven-dependency-plugin (build-classpath) wrote target/aars.txt, the
# ':'-separated, resolution-ordered list of every AAR (transitive and test scope included).
# By hand: build/aapt.sh [basedir]   (after one `mvn generate-sources`)
#  1. unzips each AAR to target/aars/<name>/ (rewriting aapt2-only <id name=".."/> tags for aapt v1)
#     and its classes.jar + libs/*.jar into target/classes (so javac and Robolectric see them)
#  2. aapt (v1, Debian) compiles src/main/res + every AAR's res/ + src/main/assets into
#     target/resources.ap_, ids pinned by src/main/res/values/public.xml; R.java of every library
#     package -> target/generated-sources/aapt
#  3. deletes aapt's R.java of the app package: the hand-written src/main/java/.../R.java is compiled
#  4. writes target/test-classes/com/android/tools/test_config.properties (Robolectric binary resources)
# Skips 2-3 when none of their inputs changed.
set -euo pipefail

BASEDIR=$(cd "${1:-$(dirname "$0")/..}" && pwd)
T=$BASEDIR/target
AARS=$T/aars
GEN=$T/generated-sources/aapt
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
RES=$BASEDIR/src/main/res
ASSETS=$BASEDIR/src/main/assets
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APK=$T/resources.ap_

if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "aapt.sh: need Debian's aapt and $FRAMEWORK: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi
[ -f "$T/aars.txt" ] || { echo "aapt.sh: $T/aars.txt missing (run mvn generate-sources)" >&2; exit 1; }

manifest_package() { [ -f "$1" ] && sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }
APP_PKG=$(manifest_package "$MANIFEST")

# ---- 1. unpack AARs, classes into target/classes --------------------------------------------
mkdir -p "$AARS" "$T/classes/META-INF/aar-stamps"
res_args=()
pkgs=()
while IFS= read -r a; do
  [ -n "$a" ] || continue
  v=$(dirname "$a"); g=$(dirname "$(dirname "$v")")
  name=$(basename "$g").$(basename "$a" .aar)          # e.g. appcompat.appcompat-1.3.1
  d=$AARS/$name
  if [ ! -f "$d/.unpacked" ]; then
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$a" -d "$d"
    # aapt v1 does not know aapt2's short <id name="x"/> tag: rewrite to <item type="id" .../>
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec \
        sed -i -E 's#<id( name="[^"]*")[[:space:]]*/>#<item type="id"\1/>#g; s#<id( name="[^"]*")[[:space:]]*>[[:space:]]*</id>#<item type="id"\1/>#g' {} +
    fi
    touch "$d/.unpacked"
  fi
  stamp=$T/classes/META-INF/aar-stamps/$name
  if [ ! -f "$stamp" ]; then
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
    for j in "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
    done
    touch "$stamp"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
  fi
  p=$(manifest_package "$d/AndroidManifest.xml" || true)
  if [ -n "$p" ] && [ "$p" != "$APP_PKG" ]; then
    pkgs+=("$p")
  fi
done < <(tr : "\n" < "$T/aars.txt"; echo)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

# ---- 2./3. aapt, only if an input changed ---------------------------------------------------
fingerprint=$( { cat "$T/aars.txt"; echo; aapt version;
  find "$MANIFEST" "$RES" "$ASSETS" "$BASEDIR/build" -type f -printf '%p %s %T@\n' 2>/dev/null | sort; } | md5sum)
if [ -f "$APK" ] && [ -d "$GEN" ] && [ "$(cat "$T/aapt.stamp" 2>/dev/null)" = "$fingerprint" ]; then
  echo "aapt.sh: resources up to date"
else
  rm -f "$T/aapt.stamp"
  # aapt v1 aborts ("First type is not attr!") unless attr is type 0x01.  If public.xml (= R.java)
  # puts attr elsewhere (aapt2 numbering: anim=01, attr=03), compile a staged copy with the two
  # type ids swapped and swap them back in the apk and the generated R files (build/ResIdRemap.java).
  STAGED=$T/res
  rm -rf "$STAGED"
  cp -r "$RES" "$STAGED"
  MAP=
  PUBLIC=$STAGED/values/public.xml
  if [ -f "$PUBLIC" ]; then
    AT=$(sed -n 's/.*type="attr"[^>]*id="0x7f\([0-9a-fA-F][0-9a-fA-F]\).*/\1/p' "$PUBLIC" | head -n 1 | tr 'A-F' 'a-f')
    if [ -n "$AT" ] && [ "$AT" != "01" ]; then
      MAP="01=$AT,$AT=01"
      sed -i -E "s/id=\"0x7f01/id=\"0x7fXX/g; s/id=\"0x7f$AT/id=\"0x7f01/g; s/id=\"0x7fXX/id=\"0x7f$AT/g" "$PUBLIC"
    fi
  fi

  rm -rf "$GEN"
  mkdir -p "$GEN"
  asset_args=()
  [ -d "$ASSETS" ] && asset_args=(-A "$ASSETS")

  # -S order = priority (first wins): app, then AARs in Maven resolution order
  aapt package -f -m \
    --auto-add-overlay --non-constant-id --no-version-vectors \
    -M "$MANIFEST" \
    -I "$FRAMEWORK" \
    -S "$STAGED" "${res_args[@]}" \
    "${asset_args[@]}" \
    -J "$GEN" \
    --extra-packages "$extra" \
    --output-text-symbols "$T" \
    -F "$APK"

  # 3. the app's own R is hand-written in src/main/java: drop aapt's
  rm -f "$GEN/${APP_PKG//.//}/R.java"
  find "$GEN" -type d -empty -delete
  if [ -n "$MAP" ]; then
    java "$BASEDIR/build/ResIdRemap.java" "$MAP" "$APK" "$T/R.txt" $(find "$GEN" -name R.java)
  fi
  echo "$fingerprint" > "$T/aapt.stamp"
  echo "aapt.sh: $(( ${#res_args[@]} / 2 + 1 )) res dirs, R for ${#pkgs[@]} library packages, apk $(stat -c %s "$APK") bytes; app R: the hand-written src/main/java/${APP_PKG//.//}/R.java"
fi

# ---- 4. Robolectric: binary resources from the aapt-built apk (keys read by 4.18.1) ----------
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PKG
PROPS
