#!/bin/sh
# Unpacks the support library AARs that Maven copied to target/aars, puts their classes into
# target/classes (on the compile and test class paths), and lets Debian's aapt make the R
# classes and the resource package (target/ihot_mobile.ap_) that Robolectric loads.
set -e
T=target
rm -rf $T/aar
for a in $T/aars/*.aar; do
    n=$(basename "$a" .aar)
    mkdir -p $T/aar/$n
    unzip -qo "$a" -d $T/aar/$n
done

mkdir -p $T/classes
for j in $T/aar/*/classes.jar; do
    unzip -qo $j -d $T/classes
done

res=""
for d in $T/aar/*/res; do
    [ -n "$(ls -A $d)" ] && res="$res -S $d"
done
packages=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar/*/AndroidManifest.xml | sort -u | paste -sd: -)
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
    --extra-packages $packages:com.sz.yc.lyric -F $T/ihot_mobile.ap_
