#!/usr/bin/env bash
# Lays out the source folders that the default build compiles: links each package folder of
# src/main/java named after the output folder into it, so that kotlinc and javac see the packages
# that compile today at their usual paths. Usage: sources.sh OUTPUT_DIR PACKAGE_PATH...
set -euo pipefail
out=$1; shift
root=$(cd "$(dirname "$0")/.." && pwd)
rm -rf "$out"
for package in "$@"; do
  mkdir -p "$out/$(dirname "$package")"
  ln -s "$root/src/main/java/$package" "$out/$package"
done
