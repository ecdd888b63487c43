#!/bin/bash
# Builds the MIDlet JAR and opens it in the MicroEmulator window. The phone's memory card is a copy
# of the sample card (001_part/card) made once in 001_part/target/phone; delete that folder to start
# again from the sample. Pass --headless to run without a window.
set -e
cd "$(dirname "$0")"
# The emulator's class path, with the media player stand-in (stubs/) ahead of its jars.
mvn -B -q package -DskipTests dependency:build-classpath -Dmdep.outputFile=target/emulator.classpath
phone=001_part/target/phone
card=$phone/.microemulator/filesystem/e
if [ ! -d "$card" ]; then
  mkdir -p "$card"
  cp -r 001_part/card/. "$card"
  mkdir -p "$card/data/others"   # git keeps no empty folder; the program writes its settings and key here
fi
main=org.microemu.app.Main
if [ "$1" = "--headless" ]; then main=org.microemu.app.Headless; fi
exec java -Duser.home="$PWD/$phone" -cp "$(cat 001_part/target/emulator.classpath)" $main \
  --impl org.microemu.cldc.file.FileSystem --appclasspath 001_part/target/dictionary.jar mainScreen
