-- Stand-in XMPP server: Debian's prosody, run in the foreground by stubs/prosody/prosody.sh.
-- Virtual hosts for the chat and notice service names that com.aldaza.bangwoba.global.Internet
-- holds (and the names Main6Activity can switch to), c2s on 127.0.0.1:5222 only, no TLS, no s2s, and
-- no offline storage: what is sent to an account that is not online is dropped.
local data = os.getenv("PROSODY_DATA") or "/tmp/bangya-prosody"
data_path = data
pidfile = data .. "/prosody.pid"
certificates = data
-- prosodyctl, run as root, would switch to the "prosody" user, who cannot write the data dir
prosody_user = os.getenv("USER") or "root"
log = { info = data .. "/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_enabled = { "roster", "saslauth", "disco", "ping", "presence", "message", "iq" }
modules_disabled = { "s2s", "posix" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_hashed"
storage = "internal"

VirtualHost "im.servicedesk.example"
VirtualHost "im.service.example"
VirtualHost "test2.service.example"
VirtualHost "notify.servicedesk.example"

-- the visitor chat rooms ("<robot>@conference.<chat service name>")
Component "conference.im.servicedesk.example" "muc"
    muc_room_locking = false
Component "conference.im.service.example" "muc"
    muc_room_locking = false
Component "conference.test2.service.example" "muc"
    muc_room_locking = false
