#!/usr/bin/env python3
"""Android resource step for a Maven build without the Android SDK (Debian aapt 1).

Env: BASE (project dir), T (build dir), PKG (app package), ANDROID_ALL (android-all jar),
     JETIFIER_CP (classpath of jetifier-processor).
Inputs: $T/aars/*.aar (main scope), $T/aars-test/*.aar (test-only AARs), src/main/{AndroidManifest.xml,res,assets}
Does:
 1. unpack each AAR to $T/aar/<name>/ (jetifying AARs built against the old support library) and unzip
    its classes.jar (+ libs/*.jar) into $T/classes (main) or $T/test-classes (test) = on every class path
 2. builds $T/android-stub.apk: package "android" holding the framework attrs/colors newer than
    Debian's framework-res.apk (API 29) that library res refer to (e.g. android:lStar, @android:color/system_*),
    with their real ids read from android-all's android.R
 3. merges library manifests into $T/AndroidManifest.xml (components, permissions; ${applicationId})
 4. aapt package: R.java for the app package + R.txt, and $T/resources.ap_ (binary resources for
    Robolectric); each library package's R.java holds the symbols of its AAR's R.txt with the app's ids;
    all R.java -> $T/generated-sources/aapt
 5. writes $T/test-classes/com/android/tools/test_config.properties
"""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

BASE, T, PKG = os.environ['BASE'], os.environ['T'], os.environ['PKG']
ANDROID_ALL = os.environ['ANDROID_ALL']
JETIFIER_CP = os.environ.get('JETIFIER_CP', '')
FW = os.environ.get('FRAMEWORK_RES', '/usr/share/android-framework-res/framework-res.apk')
X = os.path.join(T, 'aar')
GEN = os.path.join(T, 'generated-sources', 'aapt')
A = '{http://schemas.android.com/apk/res/android}'


def run(cmd, **kw):
    r = subprocess.run(cmd, capture_output=True, text=True, **kw)
    noise = re.compile(r'ResourceType W .*(entry count inconsistent|is beyond type entryCount|is larger than entry count)|Package not found for resource #0101')
    out = '\n'.join(l for l in (r.stdout + r.stderr).splitlines() if l.strip() and not noise.search(l))
    if r.returncode:
        sys.stderr.write(out + '\n')
        sys.exit(f'failed: {" ".join(cmd[:3])} ... (exit {r.returncode})')
    if out and cmd[0] == 'aapt' and cmd[1] == 'package':
        print(out)
    return r.stdout


def unzip_classes(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            if n.endswith('/') or n == 'META-INF/MANIFEST.MF' or re.match(r'META-INF/.*\.(SF|RSA|DSA)$', n):
                continue
            z.extract(n, dest)


def uses_support_lib(aar):
    """An AAR built against the pre-androidx support library (and not androidx): needs Jetifier."""
    import io
    with zipfile.ZipFile(aar) as z:
        if 'classes.jar' not in z.namelist():
            return False
        with zipfile.ZipFile(io.BytesIO(z.read('classes.jar'))) as cj:
            blob = b''.join(cj.read(n) for n in cj.namelist() if n.endswith('.class'))
    return b'android/support/' in blob and b'androidx/' not in blob


def downgrade_res_for_aapt1(res):
    """Rewrite the aapt2-only syntax found in current AARs into what aapt 1 accepts:
    <id name=x/> -> <item type="id" name=x/>; fraction <dimen>s -> <item format=fraction>; <macro> definitions inlined at their @macro/ uses;
    format= dropped from re-declared android: attrs (aapt 1: 'Attribute android:X has already been defined')."""
    files = [os.path.join(r, f) for r, _, fs in os.walk(res) for f in fs if f.endswith('.xml')]
    texts = {f: open(f, encoding='utf-8').read() for f in files}
    macros = {}
    for t in texts.values():
        for m in re.finditer(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', t, re.S):
            macros[m.group(1)] = m.group(2).strip()
    for _ in range(5):  # macros may refer to macros
        macros = {k: re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), v) for k, v in macros.items()}
    for f, t in texts.items():
        n = re.sub(r'<macro\s+name="[^"]+"\s*>.*?</macro>', '', t, flags=re.S)
        n = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], n)
        n = re.sub(r'<id\s+name="([^"]+)"\s*(/>|>\s*</id>)', r'<item type="id" name="\1"/>', n)
        n = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"', r'<attr name="\1"', n)
        n = re.sub(r'<attr\s+name="(android:[^"]+)"\s+format="[^"]*"', r'<attr name="\1"', n)
        # aapt 1 rejects a fraction in <dimen>: <dimen name=x>30%</dimen>
        n = re.sub(r'<dimen\s+name="([^"]+)"\s*>\s*([-\d.]+%p?)\s*</dimen>',
                   r'<item name="\1" type="dimen" format="fraction">\2</item>', n)
        if not os.path.basename(os.path.dirname(f)).startswith('values'):
            n = n.replace('"@id/', '"@+id/')  # aapt 1 has no forward references to ids of the same file
        if n != t:
            open(f, 'w', encoding='utf-8').write(n)


def unpack(src_dir, classes_dest):
    out = []
    if not os.path.isdir(src_dir):
        return out
    for f in sorted(os.listdir(src_dir)):
        if not f.endswith('.aar'):
            continue
        name, aar = f[:-4], os.path.join(src_dir, f)
        d = os.path.join(X, name)
        out.append(d)
        if os.path.exists(os.path.join(d, '.done')):
            continue
        shutil.rmtree(d, ignore_errors=True)
        os.makedirs(d)
        if uses_support_lib(aar):
            print(f'[android-res] jetifying {f}')
            jet = d + '.jetified.aar'
            run(['java', '-cp', JETIFIER_CP, os.path.join(BASE, 'build', 'Jetify.java'), aar, jet])
            aar = jet
        with zipfile.ZipFile(aar) as z:
            z.extractall(d)
        if os.path.isdir(os.path.join(d, 'res')):
            downgrade_res_for_aapt1(os.path.join(d, 'res'))
        jars = [os.path.join(d, 'classes.jar')]
        if os.path.isdir(os.path.join(d, 'libs')):
            jars += [os.path.join(d, 'libs', j) for j in os.listdir(os.path.join(d, 'libs')) if j.endswith('.jar')]
        for j in jars:
            if os.path.exists(j):
                unzip_classes(j, classes_dest)
        open(os.path.join(d, '.done'), 'w').close()
    return out


def has_res(d):
    r = os.path.join(d, 'res')
    return os.path.isdir(r) and any(os.scandir(r))


def lib_package(d):
    m = os.path.join(d, 'AndroidManifest.xml')
    return ET.parse(m).getroot().get('package') if os.path.exists(m) else None


def framework_names():
    out = run(['aapt', 'dump', 'resources', FW])
    return set(re.findall(r'spec resource 0x01\w+ android:(\w+/[\w.]+):', out))


def android_r_ids(types):
    out = run(['javap', '-constants', '-cp', ANDROID_ALL] + [f'android.R${t}' for t in types])
    ids, cur = {}, None
    for line in out.splitlines():
        m = re.search(r'class android\.R\$(\w+)', line)
        if m:
            cur = m.group(1)
        m = re.search(r'static final int (\w+) = (-?\d+);', line)
        if m and cur:
            ids[(cur, m.group(1))] = int(m.group(2)) & 0xffffffff
    return ids


def build_android_stub(res_dirs):
    """aapt 1 only knows API-29 framework resources; add the newer ones libraries refer to."""
    fw = framework_names()
    refs = set()
    pat = re.compile(r'(?:[?@]android:(?:attr/)?(\w+/)?([\w.]+))|(?:android:(\w+)=)|(?:name="android:(\w+)")')
    for rd in res_dirs:
        for root, _, files in os.walk(rd):
            for f in files:
                if not f.endswith('.xml'):
                    continue
                text = open(os.path.join(root, f), encoding='utf-8', errors='replace').read()
                for m in pat.finditer(text):
                    if m.group(2):
                        typ = (m.group(1) or 'attr/')[:-1]
                        refs.add((typ, m.group(2)))
                    else:
                        refs.add(('attr', m.group(3) or m.group(4)))
    missing = sorted(r for r in refs if f'{r[0]}/{r[1]}' not in fw)
    stub = os.path.join(T, 'android-stub')
    shutil.rmtree(stub, ignore_errors=True)
    os.makedirs(os.path.join(stub, 'res', 'values'))
    ids = android_r_ids(sorted({t for t, _ in missing})) if missing else {}
    vals, pub = [], []
    for t, n in missing:
        rid = ids.get((t, n.replace('.', '_')))
        if rid is None:
            continue  # not a public API-35 resource either: let aapt report it
        # attr formats do not matter: aapt 1 reads bags of the merged 'android' package from framework-res only
        vals.append({'attr': f'<attr name="{n}"/>', 'color': f'<color name="{n}">#ff808080</color>',
                     'dimen': f'<dimen name="{n}">0dp</dimen>', 'string': f'<string name="{n}">{n}</string>',
                     'integer': f'<integer name="{n}">0</integer>', 'bool': f'<bool name="{n}">false</bool>',
                     'style': f'<style name="{n}"/>',
                     }.get(t, f'<item type="{t}" name="{n}"/>'))
        pub.append(f'<public type="{t}" name="{n}" id="0x{rid:08x}"/>')
    print(f'[android-res] android stub: {len(pub)} framework resources newer than API 29 '
          f'({", ".join(sorted({t for t, _ in missing}))})')
    open(os.path.join(stub, 'res', 'values', 'stub.xml'), 'w').write('<resources>\n' + '\n'.join(vals) + '\n</resources>\n')
    open(os.path.join(stub, 'res', 'values', 'public.xml'), 'w').write('<resources>\n' + '\n'.join(pub) + '\n</resources>\n')
    open(os.path.join(stub, 'AndroidManifest.xml'), 'w').write('<manifest package="android"/>\n')
    apk = os.path.join(T, 'android-stub.apk')
    run(['aapt', 'package', '-f', '-x', '-M', os.path.join(stub, 'AndroidManifest.xml'),
         '-S', os.path.join(stub, 'res'), '-F', apk])
    return apk


def read_symbols(path):
    """aapt R.txt -> {(type, name): (java_type, value)}"""
    syms = {}
    for line in open(path, encoding='utf-8'):
        parts = line.split(' ', 3)
        if len(parts) == 4:
            syms[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return syms


def write_library_r(pkg, lib_rtxt, app_syms, gen):
    """R class of a library package: only the symbols of the AAR's R.txt, with the app's ids (as AGP does)."""
    by_type = {}
    for key in read_symbols(lib_rtxt):
        if key in app_syms:
            by_type.setdefault(key[0], []).append((key[1],) + app_syms[key])
    d = os.path.join(gen, *pkg.split('.'))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'R.java'), 'w') as f:
        f.write(f'/* generated from R.txt by android_res.py */\npackage {pkg};\n\npublic final class R {{\n')
        for t in sorted(by_type):
            f.write(f'  public static final class {t} {{\n')
            for name, jt, val in by_type[t]:
                if jt == 'int[]':
                    f.write(f'    public static final int[] {name} = {{ {val.strip("{} ")} }};\n')
                else:
                    f.write(f'    public static final int {name} = {val};\n')
            f.write('  }\n')
        f.write('}\n')


def merge_manifests(app_manifest, libs, out):
    ET.register_namespace('android', A[1:-1])
    ET.register_namespace('tools', 'http://schemas.android.com/tools')
    tree = ET.parse(app_manifest)
    root = tree.getroot()
    app = root.find('application')
    if app is None:
        app = ET.SubElement(root, 'application')
    key = lambda e: (e.tag, e.get(A + 'name'))
    have = {key(e): e for e in list(root) + list(app)}
    for d in libs:
        m = os.path.join(d, 'AndroidManifest.xml')
        if not os.path.exists(m):
            continue
        text = open(m, encoding='utf-8').read().replace('${applicationId}', PKG)
        lroot = ET.fromstring(text)
        for e in lroot:
            if e.tag in ('uses-permission', 'permission') and key(e) not in have:
                root.insert(0, e)
                have[key(e)] = e
        lapp = lroot.find('application')
        for e in (lapp if lapp is not None else []):
            k = key(e)
            if k in have:  # e.g. androidx.startup.InitializationProvider: merge <meta-data>
                names = {c.get(A + 'name') for c in have[k]}
                for c in e:
                    if c.get(A + 'name') not in names:
                        have[k].append(c)
            else:
                app.append(e)
                have[k] = e
    for e in root.iter():  # aapt 1 does not know tools:* markers
        for a in [a for a in e.attrib if a.startswith('{http://schemas.android.com/tools}')]:
            del e.attrib[a]
    tree.write(out, encoding='utf-8', xml_declaration=True)


def input_signature():
    import hashlib
    h = hashlib.sha1()
    roots = [os.path.join(BASE, 'src', 'main', x) for x in ('res', 'assets', 'AndroidManifest.xml')]
    roots += [os.path.join(T, 'aars'), os.path.join(T, 'aars-test'), os.path.abspath(__file__)]
    for r in roots:
        paths = [r] if os.path.isfile(r) else sorted(os.path.join(a, f) for a, _, fs in os.walk(r) for f in fs)
        for f in paths:
            st = os.stat(f)
            h.update(f'{f}|{st.st_size}|{st.st_mtime_ns}\n'.encode())
    return h.hexdigest()


def copy_sources():
    """The build compiles $T/app-src: src/main/java and stubs/ less the files listed in build/excluded.txt."""
    out = os.path.join(T, 'app-src')
    listed = os.path.join(BASE, 'build', 'excluded.txt')
    skip = {l.strip() for l in open(listed) if l.strip() and not l.startswith('#')}
    shutil.rmtree(out, ignore_errors=True)
    for top in ('src/main/java', 'stubs'):
        root = os.path.join(BASE, top)
        for a, _, fs in os.walk(root):
            for f in fs:
                rel = os.path.relpath(os.path.join(a, f), root)
                if os.path.join(top, rel) not in skip and rel not in skip and f.endswith(('.java', '.kt')):
                    os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
                    shutil.copy2(os.path.join(a, f), os.path.join(out, rel))

def main():
    os.makedirs(X, exist_ok=True)
    copy_sources()
    sig_file, sig = os.path.join(T, 'android-res.sig'), input_signature()
    cfg_file = os.path.join(T, 'test-classes', 'com', 'android', 'tools', 'test_config.properties')
    if (os.path.exists(sig_file) and open(sig_file).read() == sig and os.path.exists(cfg_file)
            and os.path.exists(os.path.join(T, 'classes', 'androidx'))):
        print('[android-res] up to date')
        return
    libs = unpack(os.path.join(T, 'aars'), os.path.join(T, 'classes'))
    test_libs = unpack(os.path.join(T, 'aars-test'), os.path.join(T, 'test-classes'))
    res_libs = [d for d in libs if has_res(d)]
    app_res = os.path.join(BASE, 'src', 'main', 'res')
    stub = build_android_stub([app_res] + [os.path.join(d, 'res') for d in res_libs])

    manifest = os.path.join(T, 'AndroidManifest.xml')
    merge_manifests(os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml'), libs, manifest)

    assets = os.path.join(T, 'merged-assets')
    shutil.rmtree(assets, ignore_errors=True)
    os.makedirs(assets)
    for src in [os.path.join(d, 'assets') for d in reversed(libs)] + [os.path.join(BASE, 'src', 'main', 'assets')]:
        if os.path.isdir(src):
            shutil.copytree(src, assets, dirs_exist_ok=True)

    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    apk = os.path.join(T, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest, '-I', FW, '-I', stub, '-J', GEN, '--output-text-symbols', T, '-F', apk, '-A', assets]
    if os.path.isdir(app_res):
        cmd += ['-S', app_res]
    for d in res_libs:  # first -S wins: app, then libraries
        cmd += ['-S', os.path.join(d, 'res')]
    run(cmd)
    app_syms = read_symbols(os.path.join(T, 'R.txt'))
    done = {PKG}
    for d in libs:
        pkg, rtxt = lib_package(d), os.path.join(d, 'R.txt')
        if pkg and pkg not in done and os.path.exists(rtxt) and os.path.getsize(rtxt):
            write_library_r(pkg, rtxt, app_syms, GEN)
            done.add(pkg)
    print(f'[android-res] R for {PKG} ({len(app_syms)} symbols) + {len(done) - 1} library packages, '
          f'{len(res_libs)} res dirs -> {apk}')

    cfg = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, 'test_config.properties'), 'w') as f:
        f.write(f'android_merged_manifest={manifest}\n'
                f'android_merged_resources={os.path.join(BASE, "src", "main", "res")}\n'
                f'android_merged_assets={assets}\n'
                f'android_resource_apk={apk}\n'
                f'android_custom_package={PKG}\n')
    open(sig_file, 'w').write(sig)


if __name__ == '__main__':
    main()
