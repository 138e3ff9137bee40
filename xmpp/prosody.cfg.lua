-- Prosody configuration for the app's XMPP server on this machine (see README).
-- Loopback only, no TLS, plain login allowed; accounts are kept under data_path.
data_path = "/tmp/prosody-data"
pidfile = "/tmp/prosody-data/prosody.pid"
run_as_root = true
certificates = "/etc/prosody/certs"
interfaces = { "127.0.0.1" }
c2s_ports = { 15222 }
s2s_ports = { }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
modules_enabled = { "saslauth", "roster", "disco", "ping", "posix" }
log = { info = "/tmp/prosody-data/prosody.log" }
VirtualHost "localhost"
