#!/usr/bin/env bash
# Runs in generate-sources (exec-maven-plugin). Needs: bash, unzip, aapt (Debian package "aapt"),
# /usr/share/android-framework-res/framework-res.apk (Debian package "android-framework-res").
# Inputs : target/aars/main/*.aar (the app's aars), target/aars/all/*.aar (the test scope's too),
#          both copied by maven-dependency-plugin
# Outputs: target/generated-sources/r/**/R.java, target/android/resources.ap_,
#          the aars' classes.jar contents in target/classes (app) and target/test-classes (test-only)
set -euo pipefail
BASE="${1:?basedir}"; cd "$BASE"
T=target
FRAMEWORK="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
MANIFEST=src/main/AndroidManifest.xml
APP_RES=src/main/res
GEN=$T/generated-sources/r
OUT=$T/android
X=$T/aars/x
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }
rm -rf "$GEN" "$X" && mkdir -p "$GEN" "$OUT" "$X" $T/classes $T/test-classes

res_args=(-S "$APP_RES")
pkgs=()
unjar() {  # (no -x 'META-INF/*': unzip exits 11 if nothing is left, e.g. support-v4's empty classes.jar)
  unzip -qq -o "$1" -d "$2" && rm -f "$2/META-INF/MANIFEST.MF"
}
explode() {  # $1 = aar file, $2 = classes dest
  local a="$1" d="$X/$(basename "${1%.aar}")"
  [ -d "$d" ] && return 0
  mkdir -p "$d" && unzip -q -o "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unjar "$d/classes.jar" "$2"; fi
  if [ -d "$d/libs" ]; then for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unjar "$j" "$2"; fi; done; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then  # library code references <its package>.R -> generate it
    local p; p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [[ " ${pkgs[*]-} " == *" $p "* ]] || pkgs+=("$p")
  fi
}
# main aars first; dependency order from the pom (first declared = higher overlay priority) is
# approximated by putting appcompat first; the rest alphabetical.
for a in $(ls $T/aars/main/*appcompat*.aar 2>/dev/null) $T/aars/main/*.aar; do [ -f "$a" ] && explode "$a" $T/classes; done
for a in $T/aars/all/*.aar; do
  [ -f "$T/aars/main/$(basename "$a")" ] && continue
  explode "$a" $T/test-classes
done

extra=$(IFS=:; echo "${pkgs[*]-}")
set -x
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${res_args[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  -F "$OUT/resources.ap_" \
  ${extra:+--extra-packages "$extra"}
