#!/bin/bash
# Developer tool (not part of the build): verifies the committed HEAD the way CI does, in a clean clone
# beside a copy of shared/ (runs .ci/run there), and tells whether it would land.
set -uo pipefail
cd "$(dirname "$0")/.."
src=$PWD; w=/tmp/land; rm -rf $w; mkdir -p $w; ln -s "$src/../shared" $w/shared
git clone -q "$src" $w/main && cd $w/main || exit 1
CI=true bash .ci/run > /tmp/land-ci.log 2>&1; rc=$?
grep -E 'Tests run:|ERROR\]' /tmp/land-ci.log | tail -15
if [ $rc = 0 ]; then
  echo "GREEN $(git log --oneline -1)"
else
  echo "CI FAILED rc=$rc (see /tmp/land-ci.log)"
fi
