#!/usr/bin/env python3
"""Resource step of the Maven build (run by exec-maven-plugin in generate-sources).

1. Unpacks each AAR that maven-dependency-plugin copied to target/aar: its classes.jar (and
   libs/*.jar) into target/classes (test-only AARs into target/test-classes), its res/ into
   target/res/<aar>.
2. Prepares the library res for Debian's aapt2 (API 29 framework): inlines @macro/ references,
   leaves out folders qualified -v30 and above, drops the android:lStar attribute.
3. Compiles all res with aapt2 and links them with the app's manifest against Debian's
   framework-res.apk into target/resources.ap_, writing R.java for the app and every library
   package into target/generated-sources/r.
4. Writes com/android/tools/test_config.properties so that Robolectric loads that APK.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
AAR_DIR = os.path.join(TARGET, 'aar')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
TEST_ONLY = ('androidx.test.',)
MANIFEST = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
APP_RES = os.path.join(ROOT, 'src', 'main', 'res')
APP_ASSETS = os.path.join(ROOT, 'src', 'main', 'assets')
APK = os.path.join(TARGET, 'resources.ap_')
R_DIR = os.path.join(TARGET, 'generated-sources', 'r')
VERSION_QUALIFIER = re.compile(r'-v(\d+)$')


def run(cmd):
    proc = subprocess.run(cmd, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    if proc.returncode != 0:
        sys.stderr.write(proc.stdout)
        sys.exit('failed: ' + ' '.join(cmd[:3]))


def unpack(aar, name):
    """Unpacks one AAR; returns (its manifest package, its prepared res folder or None)."""
    classes = os.path.join(TARGET, 'test-classes' if name.startswith(TEST_ONLY) else 'classes')
    res_out = os.path.join(TARGET, 'res', name)
    package = None
    with zipfile.ZipFile(aar) as z:
        manifest = z.read('AndroidManifest.xml').decode('utf-8')
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        for entry in z.namelist():
            if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                with zipfile.ZipFile(z.open(entry)) as jar:
                    for member in jar.namelist():
                        if member.endswith('.class'):
                            jar.extract(member, classes)
        res_entries = [e for e in z.namelist() if e.startswith('res/') and not e.endswith('/')]
        if not res_entries:
            return package, None
        shutil.rmtree(res_out, ignore_errors=True)
        for entry in res_entries:
            folder = entry.split('/')[1]
            m = VERSION_QUALIFIER.search(folder)
            if m and int(m.group(1)) >= 30:
                continue
            z.extract(entry, os.path.join(TARGET, 'res-raw', name))
    shutil.move(os.path.join(TARGET, 'res-raw', name, 'res'), res_out)
    return package, res_out


def prepare(res_dirs):
    """Inlines <macro> values, drops the macros themselves and android:lStar."""
    macros = {}
    macro_re = re.compile(r'<macro name="([^"]+)">(.*?)</macro>', re.S)
    files = [f for d in res_dirs for f in glob.glob(os.path.join(d, '**', '*.xml'), recursive=True)]
    texts = {}
    for f in files:
        with open(f, encoding='utf-8') as fh:
            texts[f] = fh.read()
        for name, value in macro_re.findall(texts[f]):
            macros[name] = value.strip()
    ref_re = re.compile(r'@macro/([A-Za-z0-9_.]+)')
    for f, text in texts.items():
        new = macro_re.sub('', text)
        for _ in range(5):
            new = ref_re.sub(lambda m: macros[m.group(1)], new)
        new = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', new)
        new = re.sub(r'\s*android:lStar="[^"]*"', '', new)
        if new != text:
            with open(f, 'w', encoding='utf-8') as fh:
                fh.write(new)


def add_lstar(r_java):
    """Puts android:lStar (API 31, unknown to the API 29 framework that aapt2 links against) back
    into the ColorStateListItem styleable: androidx.core reads R.styleable.ColorStateListItem_android_lStar
    on SDK 31 and above."""
    with open(r_java, encoding='utf-8') as fh:
        text = fh.read()
    array = re.search(r'(public static final int\[\] ColorStateListItem=\{)([^}]*)(\};)', text)
    if not array or 'ColorStateListItem_android_lStar' in text:
        return
    old = [int(v, 16) for v in re.findall(r'0x[0-9a-fA-F]+', array.group(2))]
    new = sorted(old + [0x01010647])
    text = text[:array.start(2)] + '\n      ' + ', '.join('0x%08x' % v for v in new) + '\n    ' + text[array.end(2):]
    text = re.sub(r'(public static final int ColorStateListItem_\w+=)(\d+);',
                  lambda m: m.group(1) + str(new.index(old[int(m.group(2))])) + ';', text)
    text = text.replace('public static final int ColorStateListItem_android_color=',
                        'public static final int ColorStateListItem_android_lStar=%d;\n    '
                        'public static final int ColorStateListItem_android_color=' % new.index(0x01010647))
    with open(r_java, 'w', encoding='utf-8') as fh:
        fh.write(text)


def replace_changed(new, old):
    """Moves the files of new over old, touching only those that changed (a build running beside
    this one keeps reading whole files), and drops the files that are gone."""
    kept = set()
    for folder, _, names in os.walk(new):
        for name in names:
            src = os.path.join(folder, name)
            dst = os.path.join(old, os.path.relpath(src, new))
            kept.add(dst)
            if os.path.exists(dst):
                with open(src, 'rb') as a, open(dst, 'rb') as b:
                    if a.read() == b.read():
                        continue
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            os.replace(src, dst)
    for folder, _, names in os.walk(old):
        for name in names:
            if os.path.join(folder, name) not in kept:
                os.remove(os.path.join(folder, name))
    shutil.rmtree(new, ignore_errors=True)


def main():
    os.makedirs(os.path.join(TARGET, 'classes'), exist_ok=True)
    stamp = os.path.join(TARGET, 'res', '.unpacked')
    aars = sorted(glob.glob(os.path.join(AAR_DIR, '*.aar')))
    packages, lib_res = [], []
    if not os.path.exists(stamp) or any(os.path.getmtime(a) > os.path.getmtime(stamp) for a in aars):
        shutil.rmtree(os.path.join(TARGET, 'res'), ignore_errors=True)
        for aar in aars:
            name = os.path.basename(aar)[:-4]
            package, res = unpack(aar, name)
            packages.append(package)
            if res:
                lib_res.append(res)
        shutil.rmtree(os.path.join(TARGET, 'res-raw'), ignore_errors=True)
        prepare(lib_res)
        with open(stamp, 'w') as fh:
            fh.write('\n'.join(packages))
    with open(stamp) as fh:
        packages = fh.read().split()
    lib_res = sorted(d for d in glob.glob(os.path.join(TARGET, 'res', '*')) if os.path.isdir(d))

    flat = os.path.join(TARGET, 'flat')
    os.makedirs(flat, exist_ok=True)
    flats = []
    for d in lib_res:
        out = os.path.join(flat, os.path.basename(d) + '.zip')
        if not os.path.exists(out):
            run(['aapt2', 'compile', '--dir', d, '-o', out])
        flats.append(out)
    app_flat = os.path.join(flat, 'app.zip')
    if os.path.isdir(APP_RES):
        if os.path.exists(app_flat):
            os.remove(app_flat)
        run(['aapt2', 'compile', '--dir', APP_RES, '-o', app_flat])

    r_new = R_DIR + '.new'
    shutil.rmtree(r_new, ignore_errors=True)
    os.makedirs(r_new)
    extra = sorted(set(p for p in packages if p != 'com.privobex.bridge'))
    cmd = ['aapt2', 'link', '-I', FRAMEWORK, '--manifest', MANIFEST, '-o', APK,
           '--java', r_new, '--auto-add-overlay', '--no-version-vectors',
           '--extra-packages', ':'.join(extra)]
    if os.path.isdir(APP_ASSETS):
        cmd += ['-A', APP_ASSETS]
    for f in flats:
        cmd += ['-R', f]
    if os.path.isdir(APP_RES):
        cmd += ['-R', app_flat]
    run(cmd)
    for r_java in glob.glob(os.path.join(r_new, '**', 'R.java'), recursive=True):
        add_lstar(r_java)
    replace_changed(r_new, R_DIR)

    props = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(props, exist_ok=True)
    with open(os.path.join(props, 'test_config.properties'), 'w') as fh:
        fh.write('android_resource_apk=%s\n' % APK)
        fh.write('android_merged_manifest=%s\n' % MANIFEST)
        fh.write('android_merged_assets=%s\n' % APP_ASSETS)
        fh.write('android_custom_package=com.privobex.bridge\n')


if __name__ == '__main__':
    main()
