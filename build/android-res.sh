#!/usr/bin/env bash
# Android resources and AARs for a Maven build without the Android SDK. Run by exec-maven-plugin in
# generate-sources, working directory = project base dir:
#   build/android-res.sh TARGET_DIR [EXTRA_R_PACKAGES]
#     TARGET_DIR        ${project.build.directory}
#     EXTRA_R_PACKAGES  ':'-separated packages that also get a generated R class (app code that
#                       imports com.other.pkg.R); may be empty
# Needs: target/aar/main.txt and target/aar/test.txt (':'-separated AAR paths in Maven's resolution
# order, from maven-dependency-plugin:build-classpath); Debian's aapt and android-framework-res.
#   1. unzips every AAR to target/aar/unpacked/NN-name/, and its classes.jar (+ libs/*.jar) into
#      target/classes (main AARs: javac and surefire see them there) or target/aar/test-classes
#      (test-only AARs such as androidx.test:monitor; surefire adds that directory);
#   2. runs aapt (v1) over src/main/res and every main AAR's res/ -- app first, then the AARs in
#      resolution order: for the same resource the first -S wins -- writing R.java for the app
#      package, for every AAR package whose classes use their own R, and for EXTRA_R_PACKAGES,
#      plus the binary resource apk target/resources.ap_;
#   3. writes target/test-classes/com/android/tools/test_config.properties, from which Robolectric
#      takes the resource apk, the manifest and the package.
set -euo pipefail

target=$1
extra_r_packages=${2:-}
base=$(pwd)
aar_dir=$target/aar
gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
manifest=$base/src/main/AndroidManifest.xml   # aapt insists on this file name
app_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n1)

rm -rf "$gen" "$aar_dir/unpacked" "$aar_dir/test-classes"
mkdir -p "$gen" "$aar_dir/unpacked" "$aar_dir/test-classes" "$target/classes" "$target/test-classes"

# unpack AAR CLASSES_DIR: unzip AAR into a numbered directory (artifactIds repeat: android.arch.core:
# runtime and android.arch.lifecycle:runtime), then its jars' classes into CLASSES_DIR. Sets $dir.
count=0
unpack() {
  count=$((count + 1))
  dir=$aar_dir/unpacked/$(printf %02d $count)-$(basename "$1" .aar)
  unzip -qo "$1" -d "$dir"
  local jar
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    # Classes only (META-INF stays out). Exit 11 = nothing left to extract (support-v4 28's
    # classes.jar holds only META-INF); stderr dropped for "caution: excluded filename not matched".
    unzip -qqo "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null ||
      [ $? -eq 11 ] || { echo "cannot unzip $jar" >&2; exit 1; }
  done
}

read_list() { # ':'-separated list file without trailing newline -> one path per line
  if [ -s "$1" ]; then tr ':' '\n' < "$1"; echo; fi | grep -v '^$' || true
}

res_args=(-S "$base/src/main/res")
IFS=: read -ra packages <<< "$extra_r_packages"
while read -r aar; do
  unpack "$aar" "$target/classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
  # An AAR ships no R class: generate one for its package if its classes use it (pkg/R$type).
  if [ -f "$dir/classes.jar" ] && [ "$pkg" != "$app_package" ] &&
     [[ " ${packages[*]} " != *" $pkg "* ]] &&
     [ "$(unzip -p "$dir/classes.jar" | grep -caF "${pkg//.//}/R\$")" != 0 ]; then
    packages+=("$pkg")
  fi
done < <(read_list "$aar_dir/main.txt")

# Test-only AARs: not into target/test-classes, where surefire would scan their classes for tests
# (androidx.test.platform.io.TestDirCalculator matches **/Test*) and fail on android/content/Context.
while read -r aar; do
  unpack "$aar" "$aar_dir/test-classes"
done < <(read_list "$aar_dir/test.txt")

# A stub android.os.Build for the JVM's system class loader only: surefire puts target/aar/test-classes
# before android-all, while Robolectric's sandbox still loads the real, instrumented Build from
# android-all (it reads class bytes from its own jar first). Without it, code that probes
# Class.forName("android.os.Build$VERSION", true, ClassLoader.getSystemClassLoader()) -- RxJava 1's
# rx.internal.util.PlatformDependent, conscrypt -- runs android-all's real Build.<clinit> outside the
# sandbox: UnsatisfiedLinkError (SystemProperties.native_get), then in the test
# "NoClassDefFoundError: Could not initialize class android.os.Build$VERSION".
mkdir -p "$aar_dir/stub-src/android/os"
cat > "$aar_dir/stub-src/android/os/Build.java" <<'JAVA'
package android.os;

public class Build {
    public static class VERSION {
        public static final int SDK_INT = Integer.parseInt("0"); // 0 = not Android, like android.jar's stubs
    }
}
JAVA
javac --release 11 -d "$aar_dir/test-classes" "$aar_dir/stub-src/android/os/Build.java"

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=()
[ ${#packages[@]} -eq 0 ] || extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")

set -x
aapt package -f -m --auto-add-overlay \
  -M "$manifest" \
  -I "$framework" \
  "${res_args[@]}" \
  "${assets[@]}" \
  -J "$gen" \
  -F "$target/resources.ap_" \
  "${extra[@]}"
{ set +x; } 2>/dev/null

# the offline speech engine's native library stand-in (stubs/native), found through java.library.path
jdk="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
mkdir -p "$target/native"
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$target/native/libbroca.so" \
  "$base/stubs/native/broca.c" -lm

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$manifest
android_custom_package=$app_package
EOF
