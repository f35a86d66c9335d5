#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the AARs that Maven copied to target/aar, puts their
# classes on the classpath (target/classes), makes every R and target/resources.ap_ with Debian's
# aapt and tells Robolectric where they are; then points the hosts of the app's web API at this
# machine (target/hosts) and makes the stand-in server's self-signed certificate (target/api.p12).
set -euo pipefail
t=target
rm -rf "$t/aar-x" "$t/assets"
mkdir -p "$t/aar-x" "$t/classes" "$t/generated-sources/r" "$t/assets" "$t/tmp" "$t/test-classes/com/android/tools"
res=(-S src/main/res)
pkgs=()
for aar in "$t"/aar/*.aar; do
  d="$t/aar-x/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -d "$t/classes"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$t/assets/"
done
rm -rf "$t/classes/META-INF"
cp -r src/main/assets/. "$t/assets/"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A "$t/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --custom-package com.caltenor.caltenorApp --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.caltenor.caltenorApp
PROPS
printf '127.0.0.1 %s\n' localhost catalog-api.example api-host.example api.example contact-api.example \
  content-service.example books-api.example > "$t/hosts"
[ -f "$t/api.p12" ] || keytool -genkeypair -alias api -keyalg RSA -keysize 2048 -validity 3650 -dname CN=catalog-api.example \
  -ext SAN=dns:catalog-api.example,dns:api-host.example,dns:contact-api.example,dns:api.example -storetype PKCS12 -keystore "$t/api.p12" -storepass stand-in -keypass stand-in -noprompt 2>/dev/null
