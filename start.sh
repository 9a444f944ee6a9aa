#!/usr/bin/env bash
# The start: the Cordova host (src/start/java/com/belrelia/host/Host.java) inside Robolectric.
# Usage: bash start.sh SERVICE ACTION 'JSONARGS'   (more calls on standard input: ACTION JSONARGS)
#        bash start.sh --main CLASS ARGS...          (a native app's example of src/start/java)
# HOST_OPTS passes Java options, quoted as in the shell, e.g. HOST_OPTS="-Dhost.model='APOS A8OVS' -Dhost.idle=5".
set -e
cd "$(dirname "$0")"
if [ ! -f target/test-classes/com/belrelia/host/Host.class ] || [ -n "$HOST_BUILD" ]; then
  mvn -B -q -DskipTests package >&2
fi
eval "opts=($HOST_OPTS)"
main=com.belrelia.host.Host
if [ "$1" = --main ]; then main=$2; shift 2; fi
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native "${opts[@]}" \
  -cp "target/test-classes:target/classes:target/android:$(cat target/classpath.txt)" "$main" "$@"
