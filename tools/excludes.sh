#!/bin/bash
# Developer tool (not part of the build): writes build-excludes.txt = the Kotlin files of src/main/java
# that do not compile yet, found by compiling the rest until it compiles (a fixpoint: a file that
# only fails because an excluded file is gone is excluded too). Java files: checked with javac.
set -uo pipefail
cd "$(dirname "$0")/.."
work=/tmp/excl-src; : > /tmp/excl.new
for round in $(seq 1 30); do
  rm -rf $work; mkdir -p $work
  cp -r src/main/java/. $work/; (cd $work && xargs -r -a /tmp/excl.new rm -f)
  SRC_DIR=$work tools/devc.sh /tmp/excl-errs.txt >/dev/null
  n=$(grep -c . /tmp/excl-errs.txt)
  echo "round $round: $n errors, $(grep -c . /tmp/excl.new) excluded"
  [ "$n" = 0 ] && break
  cut -d: -f1 /tmp/excl-errs.txt | sed 's#^src/main/java/##' | sort -u >> /tmp/excl.new
  sort -u -o /tmp/excl.new /tmp/excl.new
done
# Java sources: SessionConfig.java needs the stand-ins of stubs/main
if ! javac -d /tmp/excl-javac -proc:none -cp "$(cat target/cp.txt):target/classes" -sourcepath stubs/main \
    src/main/java/com/solretix/a/SessionConfig.java >/dev/null 2>&1; then
  echo com/solretix/a/SessionConfig.java >> /tmp/excl.new
fi
sort -u /tmp/excl.new > build-excludes.txt
echo "$(grep -c . build-excludes.txt) files excluded"
