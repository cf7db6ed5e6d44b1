#!/usr/bin/env bash
# Puts the classes of the AAR dependencies on the class path and turns the resources into R.java
# and a resource package for Robolectric, which is handed the manifest too.
# R_PACKAGES: every package whose code says R.x without importing another R; aapt writes the same R into each.
set -euo pipefail
target=$1; base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/aar" "$target/generated-sources/r"
res_args=(); pkgs=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir="$target/aar/$name"
  if [ ! -d "$dir" ]; then mkdir -p "$dir"; (cd "$dir" && jar xf "$aar"); fi
  [ -f "$dir/classes.jar" ] && (cd "$target/classes" && jar xf "$dir/classes.jar")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1))
  fi
done
R_PACKAGES=(
  com.meituan.android.edfu.cardscanner
  com.meituan.android.edfu.mbar
  com.dianping.video
  com.meituan.android.yoda
  com.meituan.grocery.logistics.mrn
  com.meituan.ssologin
  com.meituan.grocery.logistics.sso
  com.meituan.grocery.scanner_component
  com.meituan.grocery.logistics.scanner
  com.meituan.epassport.manage
  com.meituan.passport
  com.meituan.grocery.logistics.mtguard
  com.meituan.grocery.android.tms.videorecorder
  com.sankuai.keepalive
  com.sankuai.meituan.switchtestenv
  com.meituan.locate.tools.permission
  com.meituan.android.mrn.component
  com.meituan.android.mrn.component.map
  com.meituan.android.mrn
  com.meituan.android.aiot.player.hikplayer
  com.meituan.android.common.utils
  com.sankuai.xm.imui
  com.sankuai.titans.proxy
  com.sankuai.titans.offline.titans.adapter
  com.meituan.android.common.ui
  com.meituan.grocery.logistics.pike
  com.meituan.grocery.logistics.web
  com.meituan.temp_scanner
)
pkgs+=("${R_PACKAGES[@]}")
extra=$(IFS=:; echo "${pkgs[*]:-}")
aapt package -f --auto-add-overlay -m -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" -A "$base/src/main/assets" -0 "" "${res_args[@]}" ${extra:+--extra-packages "$extra"} \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$base/src/main/AndroidManifest.xml" "$target/resources.ap_" \
  > "$target/test-classes/com/android/tools/test_config.properties"
