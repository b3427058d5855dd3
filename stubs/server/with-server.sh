#!/bin/sh
# Runs a command (the tests, the start) while the stub shop server listens on 127.0.0.1:80.
# The stub server stands in for the store's web server, which can't be had here.
cd "$(dirname "$0")/../.." || exit 1
log=$(mktemp)
java stubs/server/ShopServer.java stubs/server/catalogue.txt > "$log" 2>&1 &
server=$!
i=0
until grep -q "listening" "$log" 2>/dev/null; do
  i=$((i + 1))
  if [ $i -gt 300 ] || ! kill -0 $server 2>/dev/null; then cat "$log"; exit 1; fi
  sleep 0.1
done
"$@"
status=$?
kill $server
rm -f "$log"
exit $status
