#!/usr/bin/env bash
# Called by the pom at generate-sources. Unpacks the aars that Maven copied to target/aars, puts
# their classes on the class path (target/classes; the test runner's own aars in
# target/test-classes) and compiles the app's resources over theirs with Debian's aapt into R.java
# (target/generated-sources/r) and target/resources.ap_, which Robolectric reads.
set -euo pipefail
t="$1"
root="$(cd "$(dirname "$0")/.." && pwd)"
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=()
pkgs=()
for a in "$t"/aars/*.aar; do
    n=$(basename "$a" .aar)
    d="$t/aar/$n"
    unzip -qo "$a" -d "$d"
    case "$n" in
        monitor-*|espresso-idling-resource-*) out="$t/test-classes" ;;
        *) out="$t/classes" ;;
    esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$out" ; fi
    done
    if [ -d "$d/res" ]; then
        # aapt 1 rejects <id name=".."/>, format= on android: attrs, and @id/ before its @+id/.
        find "$d/res" -name '*.xml' -exec perl -0pi -e \
            's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*"\s+(name="android:)/<attr $1/g; s/"\@id\//"\@+id\//g' {} +
        res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
    -S "$root/src/main/res" "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
