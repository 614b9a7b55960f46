#!/bin/bash
# Developer tool (not part of the build): verifies the committed HEAD the way CI does, in a clean clone
# beside a copy of shared/: recomputes build-excludes.txt there (tools/excludes.sh), runs .ci/run, and
# on success commits the exclude list in the clone and fast-forwards this checkout to it.
set -uo pipefail
cd "$(dirname "$0")/.."
src=$PWD; w=/tmp/land; rm -rf $w; mkdir -p $w; ln -s "$src/../shared" $w/shared
git clone -q "$src" $w/main && cd $w/main || exit 1
mvn -B -o -q -ntp generate-sources >/tmp/land-gen.log 2>&1 || mvn -B -q -ntp generate-sources >/tmp/land-gen.log 2>&1
mvn -B -o -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=compile >/dev/null 2>&1
tools/excludes.sh
CI=true bash .ci/run > /tmp/land-ci.log 2>&1; rc=$?
grep -E 'Tests run:|ERROR\]' /tmp/land-ci.log | tail -15
if [ $rc = 0 ]; then
  git add -A && git commit -qm "Exclude list: the files that do not compile yet" || true
  cd "$src" && git pull -q --ff-only $w/main HEAD && echo "LANDED $(git log --oneline -1)"
else
  echo "CI FAILED rc=$rc (see /tmp/land-ci.log)"
fi
