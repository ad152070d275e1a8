#!/usr/bin/env python3
"""Rewrites a copy of an AAR's res/ so that Debian's aapt (version 1) accepts it: <id> tags become
<item type="id">, <macro> values are put in place of their @macro/ references, formats given again
for framework attributes, folders for levels past the framework's (29), and attributes the linked framework lacks (lStar) are dropped."""
import os, re, sys

root = sys.argv[1]
MACRO = re.compile(r'<macro name="([^"]+)">([^<]*)</macro>\s*')
import shutil
for folder in os.listdir(root):
    level = re.search(r'-v(\d+)', folder)
    if level and int(level.group(1)) > 29:
        shutil.rmtree(os.path.join(root, folder))
texts = {}
for folder, _, files in os.walk(root):
    for name in files:
        if name.endswith('.xml'):
            path = os.path.join(folder, name)
            texts[path] = open(path, encoding='utf-8').read()
macros = {}
for text in texts.values():
    macros.update(dict(MACRO.findall(text)))
for path, text in texts.items():
    new = MACRO.sub('', text)
    new = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], new)
    new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
    new = re.sub(r'<id name="([^"]+)"\s*>[^<]*</id>', r'<item type="id" name="\1"/>', new)
    new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
    new = new.replace('"@id/', '"@+id/')
    new = re.sub(r'<dimen name="([^"]+)">([\d.]+)%</dimen>',
                 lambda m: '<item name="%s" type="dimen" format="float">%s</item>' % (m.group(1), float(m.group(2)) / 100), new)
    new = re.sub(r'\s+(android|app):lStar="[^"]*"', '', new)
    new = re.sub(r'<item name="android:lStar"[^>]*>[^<]*</item>', '', new)
    new = re.sub(r'<attr name="android:lStar"\s*/>', '', new)
    if new != text:
        open(path, 'w', encoding='utf-8').write(new)
