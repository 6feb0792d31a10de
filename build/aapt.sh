#!/bin/sh
# Compiles the app's resources with those of the support AARs: R.java for every package and the
# resource .ap_ that Robolectric loads; the AARs' classes go to target/classes.
set -e
base="$1"; target="$2"
aars="$target/aars"; ex="$target/aars-x"; gen="$target/generated-sources/r"
mkdir -p "$ex" "$gen" "$target/classes" "$base/src/main/assets"
res=""; pkgs=""
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$ex/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
done
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" $res \
    --extra-packages "${pkgs#:}" \
    -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" -F "$target/resources.ap_"
