#!/bin/bash
# Android resource/AAR helper driven by maven-antrun-plugin.
#   android.sh unpack <target>                      : target/aar/{main,test}/X.aar -> target/aar/{main,test}/X/
#   android.sh aapt   <target> <src/main> <framework-res.apk>
set -euo pipefail
cmd=$1; T=$2
case "$cmd" in
unpack)
  for aar in "$T"/aar/main/*.aar "$T"/aar/test/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
      if [ -d "$d/res" ]; then
        # aapt 1 does not know the <id name=".."/> shorthand that AGP writes into AAR values files,
        # and framework-res (API 29) has no android:lStar (API 31): drop it from declare-styleables.
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
          -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e '/<attr name="android:lStar"[[:space:]]*\/>/d' {} +
      fi
    fi
  done
  ;;
aapt)
  SRC=$3; FW=$4
  GEN=$T/generated-sources/r
  rm -rf "$GEN"; mkdir -p "$GEN"
  args=(-S "$SRC/res")
  pkgs=()
  for d in "$T"/aar/main/*/; do
    d=${d%/}
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
  extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
  set -x
  aapt package -f --auto-add-overlay \
    -M "$SRC/AndroidManifest.xml" -I "$FW" "${args[@]}" -A "$SRC/assets" \
    -m -J "$GEN" --extra-packages "$extra" --output-text-symbols "$T" \
    -F "$T/resources.ap_"
  set +x
  # The app ships its own R (ids pinned by res/values/public.xml): drop aapt's, but first check that every
  # shipped resource has the id the hand-written R gives it (R.txt lines: "int <type> <name> 0x7f...").
  # R.java also names resources that are not shipped; those are not in R.txt and are skipped.
  APP_R=$(dirname "$SRC")/main/java/com/dormevia/obaqura/R.java
  bad=$(grep -oE 'class [A-Za-z_]+|int [A-Za-z_0-9]+ *= *0x[0-9a-fA-F]+' "$APP_R" \
        | awk '/^class/ { t = $2; next } { gsub(/=/, " "); print "int", t, $2, $3 }' \
        | awk 'NR == FNR { id[$2 " " $3] = $4; next } ($2 " " $3) in id && id[$2 " " $3] != $4' "$T/R.txt" -)
  if [ -n "$bad" ]; then echo "hand-written R disagrees with aapt (see $T/R.txt):"; echo "$bad"; exit 1; fi
  rm -f "$GEN/com/dormevia/obaqura/R.java"
  # androidx.core reads R.styleable.ColorStateListItem_android_lStar (removed above): alias it to the app lStar attr.
  find "$GEN" -name R.java -exec sed -i \
    's#^\([[:space:]]*\)public static final int ColorStateListItem_lStar *= *\([0-9]*\);#&\n\1public static final int ColorStateListItem_android_lStar = \2;#' {} +
  ;;
esac
