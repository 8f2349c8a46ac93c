#!/usr/bin/env bash
# Starts the program: PostgreSQL, the mail stand-in host (GreenMail), then the war in Tomcat 9.
set -e
cd "$(dirname "$0")/.."
bin/db.sh
mvn -q -B dependency:copy -Dartifact=com.icegreen:greenmail-standalone:2.1.13 -DoutputDirectory=target/greenmail
java -Dgreenmail.smtp.hostname=127.0.0.1 -Dgreenmail.smtp.port=3025 -Dgreenmail.imap.hostname=127.0.0.1 \
	-Dgreenmail.imap.port=3143 -Dgreenmail.auth.disabled \
	-jar target/greenmail/greenmail-standalone-2.1.13.jar > target/greenmail.log 2>&1 &
trap "kill $!" EXIT
mvn -B package cargo:run -DskipTests "$@"
