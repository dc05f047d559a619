#!/bin/bash
# Stand-in for the app's backend server: builds it, makes its certificate and hosts file, starts it in the
# background on 127.0.0.1:443 (https) and :80 (http), and waits until it listens. Usage: run.sh <datadir>
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
D=$(mkdir -p "${1:?usage: run.sh <datadir>}" && cd "$1" && pwd)
PW=standin
if [ ! -f "$D/server.p12" ]; then
    keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=www.server.example \
        -ext SAN=dns:www.server.example,dns:server.example,dns:www.backend.example,dns:files.example \
        -storetype PKCS12 -keystore "$D/server.p12" -storepass $PW -keypass $PW 2>/dev/null
fi
echo "127.0.0.1 www.server.example server.example www.backend.example files.example" > "$D/hosts"
mvn -q -B -o -f "$HERE/pom.xml" -Dbuild.dir="$D/build" package >/dev/null 2>&1 \
    || mvn -q -B -f "$HERE/pom.xml" -Dbuild.dir="$D/build" package
bash "$HERE/stop.sh" "$D"
setsid nohup java -cp "$D/build/classes:$D/build/lib/*" standin.Backend "$D" $PW "$HERE/msgCondra.ini" \
    > "$D/server.log" 2>&1 < /dev/null &
echo $! > "$D/server.pid"
for i in $(seq 120); do
    kill -0 "$(cat "$D/server.pid")" 2>/dev/null || { tail -20 "$D/server.log"; rm -f "$D/server.pid"; exit 1; }
    grep -q '^listening' "$D/server.log" && exit 0
    sleep 0.5
done
echo "backend stand-in did not start" >&2
exit 1
