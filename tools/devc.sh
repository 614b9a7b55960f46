#!/bin/bash
# Developer compile check (not part of the build): runs kotlinc (K2, frontend + backend) over all of
# src/main/java plus stubs/main, into a private output dir, so that
# several checks can run at once. Needs one `mvn -o compile` before (target/classes with the AAR
# classes, target/generated-sources/aapt, target/cp.txt).
# Usage: tools/devc.sh [errors-file]   -> prints "N errors", writes errors (path:line:col: msg) to the file
set -uo pipefail
cd "$(dirname "$0")/.."
M2=${M2:-$HOME/.m2/repository}
K=$M2/org/jetbrains/kotlin
out=${1:-/tmp/devc-$$.txt}
tmp=$(mktemp -d /tmp/devc-out.XXXX)
ccp=$K/kotlin-compiler/2.1.20/kotlin-compiler-2.1.20.jar:$K/kotlin-stdlib/2.1.20/kotlin-stdlib-2.1.20.jar:$K/kotlin-script-runtime/2.1.20/kotlin-script-runtime-2.1.20.jar:$K/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar:$M2/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar:$M2/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.8.0/kotlinx-coroutines-core-jvm-1.8.0.jar:$M2/org/jetbrains/annotations/13.0/annotations-13.0.jar
srcs=(${SRC_DIR:-src/main/java} target/generated-sources/aapt)
[ -d stubs/main ] && srcs+=(stubs/main)
# at most 3 checks at once (memory): take a free slot
slot=
while [ -z "$slot" ]; do
  for i in 1 2 3; do exec {fd}>/tmp/devc.slot.$i; if flock -n $fd; then slot=$i; break; fi; exec {fd}>&-; done
  [ -z "$slot" ] && sleep 3
done
java -Xmx4g -cp "$ccp" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
  -Xplugin=$K/kotlin-compose-compiler-plugin/2.1.20/kotlin-compose-compiler-plugin-2.1.20.jar \
  -Xplugin=$K/kotlin-serialization-compiler-plugin/2.1.20/kotlin-serialization-compiler-plugin-2.1.20.jar \
  -Xexpect-actual-classes -Xmulti-platform -jvm-target 17 -no-stdlib -no-reflect \
  -opt-in=androidx.compose.material3.ExperimentalMaterial3Api \
  -opt-in=androidx.compose.foundation.layout.ExperimentalLayoutApi \
  -opt-in=org.koin.core.annotation.KoinInternalApi \
  -cp "target/classes:$(cat target/cp.txt)" -d "$tmp" "${srcs[@]}" 2>&1 |
  grep -E '^[^ ]*: error:|^error:' | sed 's#^'"$PWD"'/##; s#^'"${SRC_DIR:-@@}"'/#src/main/java/#' > "$out"
rm -rf "$tmp"
echo "$(grep -c . "$out") errors -> $out"
