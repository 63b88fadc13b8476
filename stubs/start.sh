#!/usr/bin/env bash
# Starts what the app needs on this machine: the RabbitMQ broker (127.0.0.1:5672) and the
# game-server stand-in (SOAP web service on :8087 and the RabbitMQ table server). Runs until killed.
set -euo pipefail
cd "$(dirname "$0")/.."
export RABBITMQ_NODENAME=rabbit@localhost RABBITMQ_NODE_IP_ADDRESS=127.0.0.1 RABBITMQ_NODE_PORT=5672
export ERL_EPMD_ADDRESS=127.0.0.1
export RABBITMQ_SERVER_ADDITIONAL_ERL_ARGS='-kernel inet_dist_use_interface {127,0,0,1}'
PF=/var/lib/rabbitmq/mnesia/rabbit@localhost.pid
rabbitmqctl -q ping >/dev/null 2>&1 || { rm -f "$PF"; rabbitmq-server -detached; rabbitmqctl wait --timeout 120 "$PF"; }
exec mvn -q compile exec:java -Dexec.mainClass=gameserver.GameServer -Dserver.host=127.0.0.1
