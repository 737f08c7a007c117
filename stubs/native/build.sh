#!/bin/sh
# Builds the native stand-ins into $1 (the build folder's native/) with gcc and the JDK's JNI
# headers from $2 (java.home): pocketsphinx_jni over Debian's libpocketsphinx, and vqd.
set -e
out="$1"
jdk="$2"
src="$(dirname "$0")"
mkdir -p "$out"
if ! pkg-config --exists pocketsphinx; then
    echo "native stand-ins need Debian's gcc libc6-dev pkg-config libpocketsphinx-dev pocketsphinx-en-us" >&2
    exit 1
fi
jni="-I$jdk/include -I$jdk/include/linux"
gcc -shared -fPIC -O2 -o "$out/libpocketsphinx_jni.so" "$src/pocketsphinx_jni.c" $jni \
    $(pkg-config --cflags --libs pocketsphinx)
gcc -shared -fPIC -O2 -o "$out/libvqd.so" "$src/vqd.c" $jni
