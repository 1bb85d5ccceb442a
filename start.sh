#!/usr/bin/env bash
# Starts the app under Robolectric as the host (host.AppHost), with the stand-in servers of stubs/standin.
# Usage: bash start.sh [mirolio://account&gender&nick&pass]   (commands on standard input; see README)
cd "$(dirname "$0")"
mvn -q -B -ntp test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt >&2 || exit 1
exec java -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file=stubs/standin/hosts -Djavax.net.ssl.trustStore=stubs/standin/standin.jks -Dfile.encoding=UTF-8 \
  -cp "target/test-classes:target/classes:$(cat target/cp.txt)" host.AppHost "$@"
