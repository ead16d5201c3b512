#!/usr/bin/env bash
# Called by the build (pom.xml, generate-sources): unpacks each AAR that Maven copied to $1, puts its
# classes on the class paths (androidx.test's on the test one) and its res/ before aapt, which makes
# R for the app and every AAR package in $2, and target/resources.ap_, which Robolectric loads.
set -eu
aars=$1 rdir=$2
mkdir -p target/classes target/test-classes/com/android/tools "$rdir"
res="-S src/main/res" pkgs=""
for aar in "$aars"/*.aar; do
    dir="${aar%.aar}" dest=target/classes
    case "$(basename "$aar")" in androidx.test.*) dest=target/test-classes ;; esac
    rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d "$dest" -x 'META-INF/*'
    [ ! -d "$dir/res" ] || res="$res -S $dir/res"
    pkgs="$pkgs${pkgs:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk $res \
    --extra-packages "$pkgs" -J "$rdir" -F target/resources.ap_
echo "android_resource_apk=$PWD/target/resources.ap_" > target/test-classes/com/android/tools/test_config.properties
