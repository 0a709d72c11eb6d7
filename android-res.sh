#!/usr/bin/env bash
# Android resource/AAR step of the Maven build (run by exec-maven-plugin in generate-sources,
# after maven-dependency-plugin copied every AAR to target/aar/<scope>/).
#   $1 own packages that get an R class besides the manifest package (space separated)
#   $2 packages that also get an R2 class (ButterKnife style)
# Needs Debian's aapt and android-framework-res packages.
set -euo pipefail
cd "$(dirname "$0")"
command -v aapt >/dev/null || { echo "needs: apt-get install -y aapt android-framework-res" >&2; exit 1; }
EXTRA_PKGS=${1:-} R2_PKGS=${2:-}
T=target A=target/android FW=/usr/share/android-framework-res/framework-res.apk
MANIFEST=src/main/AndroidManifest.xml CFG=target/test-classes/com/android/tools/test_config.properties
# What Gradle's defaultConfig would add; aapt inserts each only where the manifest lacks it.
DEFAULTS="--version-code 1 --version-name 1.0 --min-sdk-version 21 --target-sdk-version 34"

# Up to date? (nothing newer than the last successful run)
if [ -f $A/stamp ] && [ -f $CFG ] && [ -z "$(find src/main/res src/main/assets $MANIFEST $T/aar \
     pom.xml "$0" -newer $A/stamp -print -quit 2>/dev/null)" ]; then exit 0; fi
rm -rf $A && mkdir -p $A/lib $A/gen $T/classes $T/test-classes

# 1. AARs: classes.jar (+ libs/*.jar) onto the class path, res/ into the aapt run.
LIB_PKGS="" RES_ARGS=""
for aar in $T/aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")") d=$A/lib/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  [ "$scope" = test ] && out=$T/test-classes || out=$T/classes
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $out
  done
  [ "$scope" = test ] && continue
  [ -s "$d/R.txt" ] && LIB_PKGS="$LIB_PKGS $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  [ -d "$d/res" ] && RES_ARGS="$RES_ARGS -S $d/res"
done
cp -r src/main/res $A/app-res

# 1b. Jetifier's job for pre-AndroidX AARs (arouter-api): rename android.support classes to AndroidX
#     in the constant pool of their class files. Extend the three rules when javap shows others.
grep -rl --include='*.class' 'android/support/' $T/classes | xargs -r perl -0777 -pi -e '
  my ($n, $p, $out) = (unpack("x8 n", $_), 10, substr($_, 0, 10));
  my %size = (3,4, 4,4, 5,8, 6,8, 7,2, 8,2, 9,4, 10,4, 11,4, 12,4, 15,3, 16,2, 17,4, 18,4, 19,2, 20,2);
  for (my $i = 1; $i < $n; $i++) {
    my $tag = ord substr($_, $p, 1);
    if ($tag == 1) {
      my $s = substr($_, $p + 3, unpack("n", substr($_, $p + 1, 2)));
      $p += 3 + length $s;
      $s =~ s{android/support/v4/app/(ActivityCompat|ActivityOptionsCompat)}{androidx/core/app/$1}g;
      $s =~ s{android/support/v4/app/Fragment}{androidx/fragment/app/Fragment}g;
      $s =~ s{android/support/annotation/}{androidx/annotation/}g;
      $s =~ s{android/support/v7/app/}{androidx/appcompat/app/}g;
      $out .= pack("C n", 1, length $s) . $s;
    } else {
      my $len = 1 + ($size{$tag} // die "$ARGV: constant pool tag $tag?\n");
      $out .= substr($_, $p, $len); $p += $len; $i++ if $tag == 5 || $tag == 6;
    }
  }
  $_ = $out . substr($_, $p)'

# 2. Make aapt2-era resources digestible for aapt v1 and the API level of framework-res.apk.
API=$(aapt dump badging $FW | sed -n "s/^sdkVersion:'\([0-9]*\)'/\1/p")
for dir in $A/app-res/*-v[0-9]* $A/lib/*/res/*-v[0-9]*; do   # drop values-v31 etc.
  [ -d "$dir" ] && [ "${dir##*-v}" -gt "$API" ] && rm -rf "$dir"
done
aapt dump resources $FW | sed -n 's/.* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' > $A/android-attrs.txt
find $A/app-res $A/lib -path '*/values*/*.xml' |
  xargs perl -0ne 'print "$1\t$2\n" while /<macro name="([^"]+)">([^<]*)<\/macro>/g' > $A/macros.txt
find $A/app-res $A/lib -path '*res/*.xml' | MACROS=$A/macros.txt ATTRS=$A/android-attrs.txt xargs perl -pi -e '
  BEGIN { open F, $ENV{MACROS}; while (<F>) { chomp; ($k, $v) = split /\t/; $M{$k} = $v }
          open F, $ENV{ATTRS};  while (<F>) { chomp; $A{$_} = 1 }
          $F = "reference|string|integer|boolean|color|float|dimension|fraction" }
  s/<macro\b[^>]*>[^<]*<\/macro>//g;                                  # aapt2 macros: inline them
  s/\@macro\/(\w+)/$M{$1}/g;
  s/<id (name="[^"]*")\s*\/>/<item type="id" $1\/>/g;                 # <id/> shorthand
  s/<dimen (name="[^"]*")>([^<]*%)<\/dimen>/<item $1 type="dimen">$2<\/item>/g;  # fraction dimens
  s/(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:)/$1$2/g;      # re-declared android: attrs
  s/(<attr\b[^>]*name="android:[^"]*")\s+format="[^"]*"/$1/g;
  s/<attr name="android:(\w+)"\s*\/>/$A{$1} ? $& : "<attr name=\"android_$1\" format=\"$F\"\/>"/ge; # newer android: attr: keep the R field
  s/<item name="android:(\w+)"[^>]*>[^<]*<\/item>/$A{$1} ? $& : ""/ge;
  s/"\@id\//"\@+id\//g if $ARGV =~ m{/layout[^/]*/};                   # forward @id references'

# 3. aapt: resources.ap_ (binary resources + manifest + assets) and R.java of the manifest package.
ASSETS=""; [ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay $DEFAULTS -M $MANIFEST -I $FW -S $A/app-res $RES_ARGS \
  $ASSETS -J $A/gen -F $A/resources.ap_

# 4. Every other R (libraries, own packages) and R2 extends the main R's inner classes:
#    tiny sources, fields stay compile-time constants (usable in annotations).
MAIN=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $MANIFEST | head -1)
MAIN_R=$A/gen/${MAIN//.//}/R.java
sed -i 's/public static final class /public static class /' "$MAIN_R"
TYPES=$(sed -n 's/.*public static class \([a-z_]*\) {.*/\1/p' "$MAIN_R")
stub() { # package class
  mkdir -p $A/gen/${1//.//}
  { echo "package $1;"; echo "public final class $2 {"
    for t in $TYPES; do echo "  public static class $t extends $MAIN.R.$t {}"; done; echo "}"
  } > $A/gen/${1//.//}/$2.java
}
for p in $(echo $LIB_PKGS $EXTRA_PKGS | tr ' ' '\n' | sort -u); do [ "$p" = "$MAIN" ] || stub $p R; done
for p in $R2_PKGS; do stub $p R2; done

# 5. Robolectric's build-system API (read by org.robolectric.internal.DefaultManifestFactory).
mkdir -p $(dirname $CFG)
cat > $CFG <<EOF
android_merged_manifest=$PWD/$MANIFEST
android_resource_apk=$PWD/$A/resources.ap_
android_custom_package=$MAIN
EOF
touch $A/stamp
