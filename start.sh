#!/usr/bin/env bash
# The start: the Cordova host (src/start/java/com/belrelia/host/Host.java) inside Robolectric.
# Usage: bash start.sh SERVICE ACTION 'JSONARGS'   (more calls on standard input: ACTION JSONARGS)
# HOST_OPTS passes Java options, quoted as in the shell, e.g. HOST_OPTS="-Dhost.model='APOS A8OVS' -Dhost.idle=5".
set -e
cd "$(dirname "$0")"
if [ ! -f target/test-classes/com/belrelia/host/Host.class ] || [ -n "$HOST_BUILD" ]; then
  mvn -B -q -DskipTests package >&2
fi
eval "opts=($HOST_OPTS)"
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native "${opts[@]}" \
  -cp "target/test-classes:target/classes:target/android:$(cat target/classpath.txt)" com.belrelia.host.Host "$@"
