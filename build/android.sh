#!/usr/bin/env bash
# Android build steps Maven has no plugin for here: unpack the support library AARs (classes into
# target/classes), link the app's and their resources with Debian's aapt into R and
# target/resources.ap_, write Robolectric's test_config.properties, and make the stub backend's
# HTTPS key pair and trust store. Run by Maven (exec-maven-plugin) in generate-sources.
set -euo pipefail
storepass="$1"
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/aar $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=(-S src/main/res)
packages=()
for aar in $t/aars/*.aar; do
    dir=$t/aar/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$OLDPWD/$aar")
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && (cd $t/classes && jar xf "$OLDPWD/$jar")
        done
        rm -rf $t/classes/META-INF
    fi
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
    --extra-packages "$extra" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.wellevo.mivtsjspl
PROPS
if [ ! -f $t/stub-truststore.p12 ]; then
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
        -ext SAN=dns:localhost,ip:127.0.0.1 -storetype PKCS12 -keystore $t/stub-keystore.p12 \
        -storepass "$storepass" -keypass "$storepass"
    keytool -exportcert -alias stub -keystore $t/stub-keystore.p12 -storepass "$storepass" -file $t/stub.cer
    keytool -importcert -noprompt -alias stub -file $t/stub.cer -storetype PKCS12 \
        -keystore $t/stub-truststore.p12 -storepass "$storepass"
fi
