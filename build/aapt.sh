#!/usr/bin/env bash
# Compiles the app's resources with the libraries' (Debian's aapt, linked against Debian's
# framework-res.apk): R for the app's three packages, a small R for each library package whose
# nested classes extend the app's, the resources.ap_ and the config Robolectric reads.
set -euo pipefail
root=$1      # the repository root
target=$2    # the app module's target/
libres="$root/libs/target/aar-res"
gen="$target/generated-sources/r"
out="$target/aapt"
rm -rf "$gen" "$out"
mkdir -p "$gen" "$out" "$target/test-classes/com/android/tools"

# The app's res first, then each library before the libraries it builds on.
order="material constraintlayout flexbox lottie glide viewpager2 recyclerview appcompat-[0-9] appcompat-resources fragment activity"
dirs=()
for p in $order; do for d in "$libres"/$p*; do [ -d "$d/res" ] && dirs+=("$d"); done; done
for d in "$libres"/*; do
  case " ${dirs[*]} " in *" $d "*) continue ;; esac
  case "$(basename "$d")" in core-[0-9]*) continue ;; esac
  [ -d "$d/res" ] && dirs+=("$d")
done
for d in "$libres"/core-[0-9]*; do dirs+=("$d"); done
args=()
for d in "${dirs[@]}"; do args+=(-S "$d/res"); done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
  --custom-package cm.largeboard --extra-packages com.bramerel.app:com.alvaza.chatroom.app:cm.lib \
  -F "$out/resources.ap_"

# Library classes read their own R: each library package gets an R that inherits the app's.
appR="$gen/cm/largeboard/R.java"
sed -i -E 's/public static final class/public static class/; s/public final class R/public class R/' "$appR"
nested=$(grep -oE 'public static class [a-z]+' "$appR" | awk '{print $4}')
for d in "${dirs[@]}"; do
  pkg=$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | sed 's/package="//; s/"//')
  [ -n "$pkg" ] || continue
  dir="$gen/$(echo "$pkg" | tr . /)"
  [ -f "$dir/R.java" ] && continue
  mkdir -p "$dir"
  {
    echo "package $pkg;"
    echo "public final class R {"
    for n in $nested; do echo "  public static class $n extends cm.largeboard.R.$n {}"; done
    echo "}"
  } > "$dir/R.java"
done

cp "$root/src/main/AndroidManifest.xml" "$out/AndroidManifest.xml"
mkdir -p "$out/assets"
[ -d "$root/src/main/assets" ] && cp -r "$root/src/main/assets/." "$out/assets/"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$out/AndroidManifest.xml
android_merged_assets=$out/assets
android_resource_apk=$out/resources.ap_
android_custom_package=cm.largeboard
CONF
