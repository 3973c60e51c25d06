#!/usr/bin/env bash
# Installs the stand-in of the velo.port starter into the home folder given as the argument:
# <home>/.cache/velo.port/app/starter/vp-starter.jar with its manifest, and a JRE folder
# <home>/.cache/velo.port/jre/stand-in/ that leads to the running JDK.
set -euo pipefail
home=${1:?usage: install.sh HOME}
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
here=$(cd "$(dirname "$0")" && pwd)
starter="$home/.cache/velo.port/app/starter"
classes=$(mktemp -d)
trap 'rm -rf "$classes"' EXIT
mkdir -p "$starter" "$home/.cache/velo.port/jre/stand-in"
"$jdk/bin/javac" -d "$classes" "$here/StarterStandIn.java"
"$jdk/bin/jar" --create --file "$starter/vp-starter.jar" --main-class StarterStandIn -C "$classes" .
echo "#jre=stand-in" > "$starter/velo.port.starter.manifest"
ln -sfn "$jdk" "$home/.cache/velo.port/jre/stand-in/jdk"
