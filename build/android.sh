#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R and the resource apk with Debian's aapt.
# Run by Maven (exec-maven-plugin) at generate-sources, after maven-dependency-plugin copied the
# AARs to target/aar and target/aar-test.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar-res

unpack() {  # aar, class dir
    local aar=$1 out=$2 name tmp
    name=$(basename "$aar" .aar)
    tmp=$T/aar-res/$name
    if [ ! -f "$tmp/.done" ]; then
        rm -rf "$tmp" && mkdir -p "$tmp"
        unzip -q -o "$aar" -d "$tmp"
        [ -f "$tmp/classes.jar" ] && unzip -q -o "$tmp/classes.jar" -d "$out"
        for jar in "$tmp"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"; done
        if [ -d "$tmp/res" ]; then
            # aapt v1 rejects these forms found in newer library resources
            find "$tmp/res" -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#(<attr) format="[^"]*" (name="android:[^"]*")#\1 \2#g' \
                -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
                -e 's#"@id/#"@+id/#g' {} +
        fi
        touch "$tmp/.done"
    fi
}

extra=() resdirs=()
for aar in $T/aar/*.aar; do
    unpack "$aar" $T/classes
    dir=$T/aar-res/$(basename "$aar" .aar)
    [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
for aar in $T/aar-test/*.aar; do unpack "$aar" $T/test-classes; done

rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
    -I $FRAMEWORK -J $T/generated-sources/r -F $T/app.ap_

# Library code reads R from its own package: a small R per library whose nested classes extend
# the app's (the app's are made non-final for that; their fields stay constants).
R=$T/generated-sources/r/com/selretix/R.java
sed -i 's/public static final class/public static class/' $R
types=$(sed -n 's/^ *public static class \([a-z]*\) {/\1/p' $R)
for pkg in "${extra[@]}"; do
    f=$T/generated-sources/r/${pkg//.//}/R.java
    mkdir -p "$(dirname "$f")"
    { echo "package $pkg;"; echo "public final class R {"
      for t in $types; do echo "    public static class $t extends com.selretix.R.$t {}"; done
      echo "}"; } > "$f"
done

# Robolectric finds the app's manifest and resources through this file.
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=com.selretix
PROPS
