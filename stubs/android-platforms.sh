#!/usr/bin/env bash
# Stand-in for an Android SDK's platforms folder (the -s/--sdk option): makes DIR/android-16/android.jar
# from Maven Central's com.google.android:android:4.1.1.4 (android.* of API 16) and this JDK's java.*
# classes, taken out of its lib/modules. May be run again; reaches nothing but Maven Central; works on x86
# and Arm alike (nothing native).
set -e
dir="${1:?usage: $0 DIR}/android-16"
jdk="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
tmp="$(mktemp -d)"
trap 'rm -rf "$tmp"' EXIT
mkdir -p "$dir"
mvn -B -q dependency:copy -Dartifact=com.google.android:android:4.1.1.4 -DoutputDirectory="$tmp"
"$jdk/bin/jimage" extract --dir "$tmp/jdk" --include 'regex:/java.base/java/.*' "$jdk/lib/modules"
"$jdk/bin/jar" uf "$tmp/android-4.1.1.4.jar" -C "$tmp/jdk/java.base" java
mv "$tmp/android-4.1.1.4.jar" "$dir/android.jar"
