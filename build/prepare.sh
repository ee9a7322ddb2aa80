#!/usr/bin/env bash
# Runs at generate-sources: copies the app's sources less build/excluded.txt, unpacks the AARs
# onto the class path and builds every R class and the resource apk with aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/generated-sources/app" "$T/generated-sources/r" "$T/aar"
mkdir -p "$T/generated-sources/app" "$T/generated-sources/r" "$T/classes" "$T/test-classes" "$T/aar"

# 1. sources less the exclusion list (one path a line, from the repository's root; # starts a comment)
cp -r src/main/java/. "$T/generated-sources/app/"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' build/excluded.txt | while read -r p; do
  [ -n "$p" ] && rm -f "$T/generated-sources/app/${p#src/main/java/}"
done

# 2. AARs: classes onto the class path, resources and packages for aapt
RES_ARGS=()
PKGS=()
unpack() { # $1 aar, $2 class folder
  local d="$T/aar/$(basename "$1" .aar)"
  [ -d "$d" ] && return 0
  mkdir -p "$d" && unzip -qo "$1" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*' 2>/dev/null
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*' 2>/dev/null; done
  if [ "$2" = "$T/classes" ]; then
    # aapt 1 reads ids declared as <item type="id">, not the newer <id> tag
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
    local p; p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && PKGS+=("$p")
  fi
  return 0
}
for a in "$T"/aar-main/*.aar; do [ -f "$a" ] && unpack "$a" "$T/classes"; done
for a in "$T"/aar-test/*.aar; do
  [ -f "$a" ] && [ ! -f "$T/aar-main/$(basename "$a")" ] && unpack "$a" "$T/test-classes"
done

# 3. R classes (the app's, com.elrerel.app's, each library's) and the resource apk
PKGS+=(com.elrerel.app)
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
  $( [ -d src/main/assets ] && echo "-A src/main/assets") -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"
