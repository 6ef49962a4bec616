#!/bin/bash
# Works out the compile set: compiles src/main/java and stubs with javac, leaves out each file that has errors,
# and repeats until the rest compiles. Writes the left-out list into pom.xml.
# Run after `mvn -q generate-sources` (it needs target/classes and target/generated-sources/aapt).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B dependency:build-classpath -DexcludeTypes=aar -DincludeScope=compile -Dmdep.outputFile=target/cp.txt >/dev/null
CP="target/classes:$(cat target/cp.txt)"
W=target/compile-set; rm -rf $W; mkdir -p $W/out
{ find src/main/java -name '*.java'; find stubs -name '*.java' 2>/dev/null; } | sort > $W/all.txt
: > $W/left.txt
extra=$(find target/generated-sources/aapt -name '*.java' | sort)
while :; do
  grep -vxF -f $W/left.txt $W/all.txt > $W/in.txt || true
  { cat $W/in.txt; echo "$extra"; } | grep . > $W/args.txt
  if javac --release 8 -proc:none -nowarn -Xmaxerrs 100000 -encoding UTF-8 -XDshould-stop.ifError=FLOW -d $W/out -cp "$CP" @$W/args.txt > $W/log.txt 2>&1; then break; fi
  grep -oE '^(src/main/java|stubs)/[^:]+\.java' $W/log.txt | sort -u > $W/bad.txt
  if [ ! -s $W/bad.txt ]; then echo "errors outside src/main/java and stubs:"; grep -m 20 error $W/log.txt; exit 1; fi
  sort -u $W/left.txt $W/bad.txt -o $W/left.txt
  echo "left out: $(wc -l < $W/left.txt)"
done
echo "compiles: $(wc -l < $W/in.txt), left out: $(wc -l < $W/left.txt)"
python3 - "$W/left.txt" <<'PY'
import sys,re
left=[re.sub(r'^(src/main/java|stubs)/','',l.strip()) for l in open(sys.argv[1]) if l.strip()]
pom=open('pom.xml',encoding='utf-8').read()
body='\n'.join('            <exclude>%s</exclude>'%p.replace('$','?') for p in left)
pom=re.sub(r'(<!--LEFT-OUT-BEGIN-->\n).*?(<!--LEFT-OUT-END-->)', lambda m: m.group(1)+(body+'\n' if body else '')+m.group(2), pom, flags=re.S)
open('pom.xml','w',encoding='utf-8').write(pom)
PY
