#!/usr/bin/env bash
# Unpacks each copied AAR: its classes into target/classes (so this module's jar carries them),
# its res/ and manifest into target/aar-res/<name>/ for aapt, rewritten where aapt (v1) is stricter
# than aapt2. The test-only AARs (androidx.test) go to target/test-classes-aar instead.
set -euo pipefail
target=$1
mkdir -p "$target/classes" "$target/aar-res" "$target/test-aar-classes"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  work="$target/aar-res/$name"
  mkdir -p "$work"
  unzip -q -o "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$work" 2>/dev/null || true
  dest="$target/classes"
  case "$name" in monitor-*|espresso-idling-resource-*) dest="$target/test-aar-classes" ;; esac
  for jar in "$work"/classes.jar "$work"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$dest" 2>/dev/null || true
    # Kotlin finds an AAR's top-level functions (lifecycleScope, viewModels...) through its module file.
    [ -f "$jar" ] && unzip -q -o "$jar" 'META-INF/*.kotlin_module' -d "$dest" 2>/dev/null || true
  done
  rm -rf "$work/classes.jar" "$work/libs"
  if [ -d "$work/res" ]; then
    find "$work/res" -name '*.xml' -path '*values*' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e '/<declare-styleable/,/<\/declare-styleable>/ s#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
      -e '/<declare-styleable/,/<\/declare-styleable>/ s#<attr\s+format="[^"]*"\s+(name="android:[^"]*")#<attr \1#g'
    find "$work/res" -name '*.xml' -path '*layout*' -print0 | xargs -0 -r sed -i -E 's#"@id/#"@+id/#g'
  else
    rm -rf "$work"
  fi
done
