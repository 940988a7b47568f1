#!/usr/bin/env bash
# Puts the support library AARs on the class path and builds R and the resources package with aapt.
# Called by the Maven build (generate-sources): android-prepare.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
root=$(cd "$target/.." && pwd)
classes=$target/classes
test_classes=$target/aar-test-classes
mkdir -p "$classes" "$test_classes" "$target/generated-sources/r" "$target/aar/x"

res_args=()
packages=()
for aar in "$target"/aar/main/*.aar; do
	name=$(basename "$aar" .aar)
	dir=$target/aar/x/$name
	rm -rf "$dir" && mkdir -p "$dir"
	unzip -o -q "$aar" -d "$dir"
	[ -f "$dir/classes.jar" ] && unzip -o -q "$dir/classes.jar" -d "$classes"
	if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
		res_args+=(-S "$dir/res")
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
	fi
done
# test-only AARs (e.g. androidx.test:monitor): surefire takes them from a folder of their own
for aar in "$target"/aar/test/*.aar; do
	name=$(basename "$aar")
	[ -f "$target/aar/main/$name" ] && continue
	dir=$target/aar/x/test-${name%.aar}
	rm -rf "$dir" && mkdir -p "$dir"
	unzip -o -q "$aar" -d "$dir"
	[ -f "$dir/classes.jar" ] && unzip -o -q "$dir/classes.jar" -d "$test_classes"
done

extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay \
	-M "$root/src/main/AndroidManifest.xml" \
	-S "$root/src/main/res" "${res_args[@]}" \
	--extra-packages "$extra" \
	-I "$framework" "${assets[@]}" \
	-J "$target/generated-sources/r" \
	-F "$target/resources.ap_"
