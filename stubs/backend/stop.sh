#!/bin/bash
# Stand-in for the app's backend server: stops the one run.sh started for this data folder. Usage: stop.sh <datadir>
P="${1:?usage: stop.sh <datadir>}/server.pid"
if [ -f "$P" ]; then
    PID=$(cat "$P")
    kill "$PID" 2>/dev/null || true
    for i in $(seq 50); do kill -0 "$PID" 2>/dev/null || break; sleep 0.2; done
    rm -f "$P"
fi
