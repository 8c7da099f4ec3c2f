#!/usr/bin/env bash
# Called by Maven in generate-sources: unpacks the androidx AARs onto the class paths, makes R and
# the resource package with Debian's aapt, builds the JNI stand-in of libUtilities, and writes the
# test JVM's settings for the scan-service stand-in (hosts file, trust store).
set -euo pipefail
FRAMEWORK_RES=$1
cd "$(dirname "$0")"
T=target
mkdir -p $T/aars $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/native
runtime=$(cat $T/aars-runtime.txt); testonly=$(cat $T/aars-test.txt)
res_args=(); packages=()
unpack() { # $1 aar, $2 class folder
  local dir=$T/aars/$(basename "$1" .aar)
  [ -d "$dir" ] || { mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"; }
  rm -rf "$dir"/res/*-v3[0-9]*
  [ -d "$dir/res" ] && { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$2"; done
  if [ "$2" = $T/classes ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
}
for aar in ${runtime//:/ }; do unpack "$aar" $T/classes; done
for aar in ${testonly//:/ }; do [[ ":$runtime:" == *":$aar:"* ]] || unpack "$aar" $T/test-classes; done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" \
  -S src/main/res "${res_args[@]}" -A src/main/assets -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=org.zalrora.avatar3d
PROPS
JDK=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
gcc -shared -fPIC -I"$JDK/include" -I"$JDK/include/linux" stubs/native/Utilities.c -o $T/native/libUtilities.so
echo "${SCANSERVICE_ADDRESS:-127.0.0.1} scanservice.example" > $T/hosts
[ -f $T/scanservice.p12 ] || keytool -genkeypair -keyalg RSA -alias scanservice -dname CN=scanservice.example \
  -ext SAN=dns:scanservice.example -validity 3650 -storetype PKCS12 -keystore $T/scanservice.p12 \
  -storepass changeit -keypass changeit >/dev/null 2>&1
