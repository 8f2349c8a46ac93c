#!/usr/bin/env bash
# Makes sure PostgreSQL runs on 127.0.0.1:5432 and that the program's role and databases exist.
set -e
command -v pg_ctlcluster >/dev/null || { apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql >/dev/null; }
ver=$(pg_lsclusters -h | awk 'NR==1{print $1}')
pg_lsclusters -h | grep -q online || pg_ctlcluster "$ver" main start
psql() { su postgres -c "psql -qtA -c \"$1\""; }
[ "$(psql "select 1 from pg_roles where rolname='wspolnota'")" = 1 ] || psql "create role wspolnota login password 'wspolnota'"
for db in wspolnota wspolnota_test; do
	[ "$(psql "select 1 from pg_database where datname='$db'")" = 1 ] || psql "create database $db owner wspolnota encoding 'UTF8' template template0"
done
