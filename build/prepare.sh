#!/usr/bin/env bash
# Run by Maven in generate-sources (pom.xml, maven-antrun-plugin): unpacks the AARs that
# maven-dependency-plugin copied, makes R and target/app.apk with aapt, and builds the native
# stand-ins of stubs/native into target/native. Argument: the JDK home (for jni.h).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
JDK=${1:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}

# 1. AARs: explode each, put classes.jar and libs/*.jar into the class output.
explode() { # $1 = folder of .aar files, $2 = class output folder
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        d=$T/aars/x/$(basename "$aar" .aar)
        if [ ! -e "$d/.done" ]; then
            rm -rf "$d"; mkdir -p "$d"
            unzip -qo "$aar" -d "$d"
            for j in "$d"/classes.jar "$d"/libs/*.jar; do
                # An empty jar (support-v4 is only a bundle) leaves no classes: unzip exits 11.
                if [ -e "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d "$d/unpacked" || [ $? = 11 ]; fi
            done
            touch "$d/.done"
        fi
        if [ -d "$d/unpacked" ]; then cp -r "$d/unpacked/." "$2/"; fi
        echo "$d"
    done
}
explode $T/aars/main $T/classes > $T/aars/main.list
explode $T/aars/test $T/test-classes > /dev/null

# 2. aapt: R for the app and for each AAR that has resources, and the apk Robolectric reads.
args=() pkgs=()
for d in $(cat $T/aars/main.list); do
    if [ -d "$d/res" ]; then
        args+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
mkdir -p $T/generated-sources/aapt
extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${args[@]}" "${assets[@]}" \
    -F $T/app.apk -J $T/generated-sources/aapt ${extra:+--extra-packages "$extra"}

# 3. Native stand-ins: stubs/native/<lib>/*.c -> target/native/lib<lib>.so
mkdir -p $T/native
for dir in stubs/native/*/; do
    [ -d "$dir" ] || continue
    lib=$(basename "$dir")
    out=$T/native/lib$lib.so
    if [ ! -e "$out" ] || [ -n "$(find "$dir" -newer "$out" -type f)" ]; then
        gcc -shared -fPIC -O2 -I"$JDK/include" -I"$JDK/include/linux" -o "$out" "$dir"*.c -lz
    fi
done
