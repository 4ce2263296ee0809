#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aar, puts their classes where javac and
# the tests see them, and runs aapt once for the app and every AAR's resources: R for the app and each AAR
# package, resources.ap_ and Robolectric's test_config.properties.
set -euo pipefail
framework=$1
android_all=$2
top=$(pwd)
target=$top/target
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=() packages=()
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    ${extra:+--extra-packages "$extra"}
# the first commit holds quickcall/Manifest.java; aapt's copy would repeat it
find "$target/generated-sources/r" -name Manifest.java -delete
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.calratia.mobilesoftphone.quickcall
PROPS
# The JVM outside Robolectric's sandbox gets android-all without android.os.Build: libraries that look
# Build up through the system class loader (RxJava) then see a plain JVM instead of a class whose
# initialiser needs Robolectric's native runtime.
if [ ! -f "$target/android-all-outer.jar" ]; then
    python3 - "$android_all" "$target/android-all-outer.jar" <<'PY'
import re, shutil, sys, zipfile
with zipfile.ZipFile(sys.argv[1]) as src, zipfile.ZipFile(sys.argv[2], "w", zipfile.ZIP_DEFLATED) as out:
    for item in src.infolist():
        if not re.match(r"android/os/Build(\$\w+)?\.class$", item.filename):
            with src.open(item) as data, out.open(item, "w") as copy:
                shutil.copyfileobj(data, copy)
PY
fi
