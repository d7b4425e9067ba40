#!/usr/bin/env python3
"""Finds the largest set of sources that compile together: compiles the given candidates plus
the current build's sources, drops every candidate file javac reports an error in, repeats.
Usage: compilable.py [candidate-list-file ...]  (paths relative to src/main/java; default: every
excluded file). Prints the files that compile (relative paths). Run `mvn -B compile` once first."""
import glob, os, re, subprocess, sys, tempfile
def lines(p): return [l.strip() for l in open(p) if l.strip()]
os.chdir(subprocess.run(['git','rev-parse','--show-toplevel'],capture_output=True,text=True).stdout.strip())
NEVER = set(lines("build/excludes/r-classes.txt"))  # the R copies never build
excluded = set()
for f in glob.glob('build/excludes/*.txt'): excluded |= set(lines(f))
cands = set()
if len(sys.argv) > 1:
    for f in sys.argv[1:]: cands |= set(lines(f))
else:
    cands = set(excluded)
cands = {c for c in cands if c.endswith('.java') and c not in NEVER and os.path.exists('src/main/java/'+c)}
base = [os.path.relpath(p,'src/main/java') for p in glob.glob('src/main/java/**/*.java', recursive=True)]
base = [b for b in base if b not in excluded and b not in NEVER]
fixed = ['src/main/java/'+b for b in base] + glob.glob('stubs/java/**/*.java', recursive=True) + \
        glob.glob('target/generated-sources/aapt/**/*.java', recursive=True)
if not os.path.exists('target/cp.txt'):
    subprocess.run(['mvn','-B','-q','-o','dependency:build-classpath','-Dmdep.outputFile=target/cp.txt','-Dmdep.includeScope=compile'],check=True,stdout=subprocess.DEVNULL)
cp = [p for p in open('target/cp.txt').read().strip().split(':') if p.endswith('.jar')]
cp += glob.glob('target/aars/x/*/unpacked')
out = tempfile.mkdtemp()
cur = set(cands)
while True:
    files = fixed + ['src/main/java/'+c for c in sorted(cur)]
    with open(out+'/args','w') as f: f.write('\n'.join(files))
    r = subprocess.run(['javac','-d',out+'/cls','-proc:none','-implicit:none','-nowarn','-Xmaxerrs','1000000',
        '-encoding','UTF-8','--release','17','-cp',':'.join(cp),'-sourcepath','', '@'+out+'/args'],
        capture_output=True,text=True)
    bad = set()
    for m in re.finditer(r'^(\S+\.java):\d+: error', r.stderr, re.M):
        p = os.path.normpath(m.group(1))
        if p.startswith('src/main/java/'): bad.add(p[len('src/main/java/'):])
    drop = cur & bad
    print(f'# {len(cur)} candidates, {len(bad)} files with errors, dropping {len(drop)}', file=sys.stderr)
    if bad - cur: print('# errors outside candidates: ' + ' '.join(sorted(bad-cur)[:20]), file=sys.stderr)
    if not drop: break
    cur -= drop
print('\n'.join(sorted(cur)))
