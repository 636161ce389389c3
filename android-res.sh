#!/bin/bash
# Run by Maven in generate-sources: unpacks the AARs that the dependency plugin copied to
# target/aars, puts their classes on the class path (target/classes) and links the app's and
# their resources with aapt into R.java and target/statussaver.ap_, which Robolectric loads.
set -e
base=$(pwd)
out=$base/target
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"

res=(-S src/main/res)
packages=()
for aar in $(ls "$out"/aars/material-*.aar "$out"/aars/appcompat-*.aar; ls "$out"/aars/*.aar | grep -v -e /material- -e /appcompat-); do
    dir=$out/aar/$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$out/classes" && jar xf "$jar")
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt 1 does not read some aapt2-only syntax of these libraries.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
        find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
rm -rf "$out/classes/META-INF"

if ! log=$(aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
        -I /usr/share/android-framework-res/framework-res.apk \
        --extra-packages "$(IFS=:; echo "${packages[*]}")" \
        -J "$out/generated-sources/r" -F "$out/statussaver.ap_" 2>&1); then
    echo "$log"
    exit 1
fi
echo "android_resource_apk=$out/statussaver.ap_" > "$out/test-classes/com/android/tools/test_config.properties"
