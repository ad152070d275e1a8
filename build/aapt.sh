#!/usr/bin/env bash
# Makes R (for the app and every AAR package) and resources.ap_ with Debian's aapt (version 1),
# from src/main/res and each AAR's res/. aapt 1 rejects a few newer AAR entries: those are
# dropped or rewritten in copies under target/aar-res, never in the AARs themselves.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
gen=$target/generated-sources/aapt
res_copies=$target/aar-res
rm -rf "$gen" "$res_copies"
mkdir -p "$gen" "$res_copies"
fw=/usr/share/android-framework-res/framework-res.apk
args=()
packages=()
while read -r scope dir; do
  [ -n "$dir" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    copy=$res_copies/$(basename "$dir")
    cp -r "$dir/res" "$copy"
    python3 "$root/build/fix_res.py" "$copy"
    args+=(-S "$copy")
  fi
done < "$target/aar/list.txt"
extra=$(printf '%s\n' "${packages[@]}" de.solvaren.tracker | sort -u | grep -v '^com.zenrania.changers$' | paste -sd: -)
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -I "$fw" \
  -S "$root/src/main/res" "${args[@]}" "${assets[@]}" \
  --extra-packages "$extra" -J "$gen" -F "$target/resources.ap_"
# The styleable index of the dropped android:lStar is that of the library's own lStar.
grep -rl '_lStar' "$gen" | xargs -r sed -i -E 's/(public static (final )?int (\w+)_lStar *= *([0-9]+);)/\1 public static int \3_android_lStar = \4;/'
# Robolectric reads where the manifest, resources and assets are from this file on the class path.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.zenrania.changers
PROPS
