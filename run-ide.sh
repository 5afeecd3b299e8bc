#!/usr/bin/env bash
# Starts the CCocd stand-in (stubs/ccocd) on localhost:4444 and the IDE from the assembled runtime
# (built by: mvn -B verify, or mvn -B install -DskipTests) on $DISPLAY, with the workspace given
# (default: ./workspace). The jobs write into the suite, so the IDE gets a copy of suite/ (default:
# ./target/suite, kept between runs). CCocd starts with CCOCD_CONFIG, by default the suite's C0
# configuration. The stand-in for the Windows console host (stubs/cmd) is put on the PATH.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
ide="$here/runtime/target/ide"
export ccore_suite_path="${ccore_suite_path:-$here/target/suite}"
mkdir -p "$ccore_suite_path" && cp -rn "$here/suite/." "$ccore_suite_path"
export PATH="$here/stubs/cmd:$PATH"
java -jar "$here/stubs/ccocd/target/ccocd-1.0.0.jar" "${CCOCD_CONFIG:-$ccore_suite_path/ccocd/c0.cfg}" &
ccocd=$!
trap 'kill $ccocd 2>/dev/null || true' EXIT
java -jar "$ide/plugins/org.eclipse.equinox.launcher-1.7.100.jar" -nosplash -consoleLog \
  -configuration "file:$ide/configuration/" -data "${1:-$here/workspace}"
