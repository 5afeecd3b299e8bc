#!/usr/bin/env bash
# Starts the IDE from the assembled runtime (built by: mvn -B verify, or mvn -B package -DskipTests)
# on $DISPLAY, with the workspace given (default: ./workspace).
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
ide="$here/runtime/target/ide"
exec java -jar "$ide/plugins/org.eclipse.equinox.launcher-1.7.100.jar" -nosplash -consoleLog \
  -configuration "file:$ide/configuration/" -data "${1:-$here/workspace}"
