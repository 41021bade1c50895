#!/usr/bin/env bash
# Run by Maven in generate-sources (see pom.xml). Maven puts no AAR on a class path, so this
# unpacks each AAR's classes into target/classes (test-only AARs into target/test-classes), then
# makes R and the resource apk (target/app.ap_) with Debian's aapt from src/main/res and the AARs' res.
set -euo pipefail
target=target
aars="$target/aars"
gen="$target/generated-sources/r"
rm -rf "$aars" "$gen"
mkdir -p "$aars" "$gen" "$target/classes" "$target/test-classes"

list() { tr ':' '\n' < "$1" | sed '/^$/d'; }

res_args=()
packages=()
n=0
unpack() { # aar, classes dir
    n=$((n + 1))
    local dir="$aars/$n-$(basename "$1" .aar)"
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ ! -f "$jar" ] || unzip -q -o "$jar" -d "$2"
    done
    if [ "$2" = "$target/classes" ] && [ -s "$dir/R.txt" ]; then
        [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
}

for aar in $(list "$target/aars-main.txt"); do unpack "$aar" "$target/classes"; done
for aar in $(list "$target/aars-test.txt"); do
    grep -qF "$aar" "$target/aars-main.txt" || unpack "$aar" "$target/test-classes"
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res_args[@]}" \
    -A src/main/assets \
    --extra-packages "$extra" \
    -J "$gen" -F "$target/app.ap_"
