#!/usr/bin/env bash
# Writes res/values/public.xml (and, with "ids", ids.xml) from a hand-written R.java, so that aapt gives
# every R field exactly its id.  R.java turns '.' in resource names into '_': names are looked up in the
# res dir to restore dots (e.g. style AppTheme_NoActionBar -> AppTheme.NoActionBar).
# Usage: build/r2public.sh path/to/R.java src/main/res [public|ids] > out.xml
set -euo pipefail
RJAVA=$1; RES=$2; MODE=${3:-public}
names=$(grep -rhoE '<(style|declare-styleable|item|string|color|dimen|bool|integer|attr|array|string-array|plurals)[^>]* name="[^"]*"' "$RES"/values* 2>/dev/null \
        | sed -E 's/.* name="([^"]*)"/\1/' | grep '\.' | sort -u || true)
awk -v mode="$MODE" -v names="$names" '
BEGIN {
  n = split(names, arr, "\n")
  for (i = 1; i <= n; i++) { k = arr[i]; gsub(/\./, "_", k); dotted[k] = arr[i] }
  print "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
  print (mode == "ids" ? "<!-- generated from R.java: every pinned id declared for aapt v1 -->" \
                       : "<!-- generated from R.java by build/r2public.sh: pins every resource id -->")
  print "<resources>"
}
/public static final class [A-Za-z_]+/ { match($0, /class [A-Za-z_]+/); type = substr($0, RSTART + 6, RLENGTH - 6); next }
type != "styleable" && /public static int [A-Za-z0-9_]+ *= *[0-9]+;/ {
  line = $0; sub(/.*public static int /, "", line); split(line, kv, /[ =;]+/)
  name = kv[1]; id = kv[2] + 0
  if (name in dotted) name = dotted[name]
  if (mode == "ids") { if (type == "id") printf "    <item type=\"id\" name=\"%s\" />\n", name }
  else printf "    <public type=\"%s\" name=\"%s\" id=\"0x%08x\" />\n", type, name, id
}
END { print "</resources>" }' "$RJAVA"
