#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, then makes R and the resource APK with Debian's aapt.
set -e
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES=()
for aar in $T/aars/*.aar; do
    name=$(basename $aar .aar)
    mkdir -p $T/aar/$name && (cd $T/aar/$name && jar xf ../../aars/$name.aar)
    [ -f $T/aar/$name/classes.jar ] && (cd $T/classes && jar xf ../aar/$name/classes.jar)
    [ -d $T/aar/$name/res ] && RES+=(-S $T/aar/$name/res)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    --extra-packages android.support.v7.appcompat:android.support.v7.recyclerview:com.afollestad.materialdialogs:com.afollestad.materialdialogs.commons:me.zhanghai.android.materialprogressbar \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.ralnoro.twitterunlocker
EOT
