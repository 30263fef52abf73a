#!/usr/bin/env bash
# Run by the Maven build (generate-sources): puts the unpacked AARs' classes where javac and the
# tests see them, and makes R and the resource apk with Debian's aapt.
set -euo pipefail
t=target
mkdir -p $t/classes $t/aar-test-classes $t/generated-sources/android
# the dependency plugin copies the AARs (and the apklib) to target/aar and target/aar-test
for f in $t/aar/*.aar $t/aar/*.apklib $t/aar-test/*.aar; do
    [ -f "$f" ] || continue
    d=${f%.*}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
done
for d in $t/aar/*/ $t/aar-test/*/; do
    [ -d "$d" ] || continue
    case "$d" in $t/aar-test/*) out=$t/aar-test-classes ;; *) out=$t/classes ;; esac
    # the apklib's libs/android-support-v4.jar is an old copy of the support library: left out
    case "$d" in *.viewpagerindicator.library/) continue ;; esac
    for jar in "$d"classes.jar "$d"libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $out -x 'META-INF/*'
    done
done
# viewpagerindicator is an apklib: its source is compiled with the app. IcsLinearLayout's
# hasDividerBeforeChildAt clashes with a hidden method of android-all, so it is renamed here.
vpi=$t/generated-sources/viewpagerindicator
rm -rf $vpi && mkdir -p $vpi
if [ -d $t/aar/com.viewpagerindicator.library/src ]; then
    cp -r $t/aar/com.viewpagerindicator.library/src/. $vpi/
    sed -i 's/hasDividerBeforeChildAt/hasIcsDividerBeforeChildAt/g' $vpi/com/viewpagerindicator/IcsLinearLayout.java
fi
res=(-S src/main/res)
pkgs=com.valnofen.AigoPm25Map.air:com.valnofen.usermodule
for d in $t/aar/*/; do
    [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ] || continue
    res+=(-S "${d}res")
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)
done
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" \
    -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/android -F $t/resources.ap_
