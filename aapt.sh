#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks each AAR's classes onto the class path (test-only AARs
# into test-classes), then compiles the app's res with the AARs' res into R and resources.ap_.
set -eu
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
main=$(tr ':' '\n' < $t/aars-main.txt)
res=() pkgs=() n=0
for aar in $(tr ':' '\n' < $t/aars-test.txt); do
    n=$((n + 1)); d=$t/aars/$n
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    out=$t/test-classes
    if grep -qxF "$aar" <<< "$main"; then
        out=$t/classes
        [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res+=(-S "$d/res")
        [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -q -o "$jar" -d "$out" || [ $? -eq 11 ]
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J $t/generated-sources/r -F $t/resources.ap_
