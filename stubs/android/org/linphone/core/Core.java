// Stand-in for the SIP/VoIP engine's Core, as an engine that runs in process.
package org.linphone.core;

import android.os.SystemClock;
import android.util.Log;

import org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// It keeps the SIP accounts, calls, chat rooms and presence, and reports each change to its listeners from
// iterate(), on the thread that calls it. No SIP or RTP leaves the process: the core is its own registrar (an account
// registers when the core holds credentials for its user name), FarEnd plays the other side of calls and chats, and
// only chat files go out, by HTTP to the file transfer server.
public class Core {
    public enum LogCollectionUploadState {
        NotDelivered
    }

    private static final String TAG = "Core";
    private static final int FILE_CHUNK_SIZE = 4096;
    private static final long STATS_INTERVAL_MS = 5000;
    private static final Pattern FILE_URL = Pattern.compile("url=\"([^\"]+)\"");

    // The last core made: the one FarEnd plays against.
    static volatile Core current;

    private final List<CoreListener> listeners = new CopyOnWriteArrayList<>();
    private final Queue<Runnable> events = new ConcurrentLinkedQueue<>();
    private final List<ProxyConfig> proxyConfigs = new ArrayList<>();
    private final List<AuthInfo> authInfos = new ArrayList<>();
    private final List<Call> calls = new ArrayList<>();
    private final Map<String, ChatRoom> chatRooms = new HashMap<>();
    private ProxyConfig defaultProxyConfig;
    private Transports transports = new Transports();
    private boolean started;
    private boolean networkReachable = true;
    private int maxCalls = 5;
    private MediaEncryption mediaEncryption = MediaEncryption.None;
    private String fileTransferServer;
    private String videoDevice;
    private PayloadType[] audioPayloadTypes = {
            new PayloadType("opus", 48000), new PayloadType("PCMU", 8000),
            new PayloadType("PCMA", 8000), new PayloadType("G722", 8000)};
    private PayloadType[] videoPayloadTypes = {new PayloadType("VP8", 90000), new PayloadType("H264", 90000)};

    Core() {
        current = this;
    }

    // Listeners and the engine's loop

    public void addListener(CoreListener listener) {
        listeners.add(listener);
    }

    public synchronized void start() {
        started = true;
    }

    // A stopped core runs no more of its loop.
    public synchronized void stop() {
        started = false;
    }

    public void iterate() {
        synchronized (this) {
            if (!started) {
                return;
            }
        }
        registerDueAccounts();
        reportCallStats();
        // Only the events queued so far; those queued by the callbacks wait for the next iterate.
        for (int n = events.size(); n > 0; n--) {
            Runnable event = events.poll();
            if (event == null) {
                break;
            }
            event.run();
        }
    }

    private volatile Object userData;

    // What the app keeps on the core (the echo calibration's listener).
    public void setUserData(Object data) {
        userData = data;
    }

    public Object getUserData() {
        return userData;
    }

    // Accounts

    public synchronized void clearAllAuthInfo() {
        authInfos.clear();
    }

    public synchronized void addAuthInfo(AuthInfo info) {
        authInfos.add(info);
    }

    public ProxyConfig createProxyConfig() {
        return new ProxyConfig();
    }

    public synchronized void clearProxyConfig() {
        proxyConfigs.clear();
        defaultProxyConfig = null;
    }

    public synchronized void addProxyConfig(ProxyConfig config) {
        proxyConfigs.add(config);
    }

    public synchronized void setDefaultProxyConfig(ProxyConfig config) {
        defaultProxyConfig = config;
    }

    public synchronized void refreshRegisters() {
        for (ProxyConfig config : proxyConfigs) {
            config.registerDue = config.registerEnabled;
        }
    }

    private void registerDueAccounts() {
        List<ProxyConfig> due = new ArrayList<>();
        synchronized (this) {
            if (!networkReachable) {
                return;
            }
            for (ProxyConfig config : proxyConfigs) {
                if (config.registerEnabled && config.registerDue) {
                    config.registerDue = false;
                    due.add(config);
                }
            }
        }
        for (ProxyConfig config : due) {
            register(config);
        }
    }

    private void register(ProxyConfig config) {
        reportRegistration(config, RegistrationState.Progress, "Registration in progress");
        String username = config.identity != null ? config.identity.getUsername() : null;
        // Unlike the real Core, this stub sends no REGISTER to a proxy. An account counts as
        // registered when the core already holds an AuthInfo with a password or ha1 for the
        // identity's user name, and the password is never checked. Listeners asked in
        // onAuthenticationRequested can still add such an AuthInfo in time for the second lookup.
        if (findAuthInfo(username) == null) {
            AuthInfo challenge = new AuthInfo(username, null, null, config.getDomain());
            for (CoreListener listener : listeners) {
                listener.onAuthenticationRequested(this, challenge, AuthMethod.HttpDigest);
            }
        }
        if (findAuthInfo(username) != null) {
            reportRegistration(config, RegistrationState.Ok, "Registration successful");
        } else {
            reportRegistration(config, RegistrationState.Failed, "Unauthorized");
        }
    }

    private synchronized AuthInfo findAuthInfo(String username) {
        for (AuthInfo info : authInfos) {
            if (username != null && username.equals(info.username) && (info.password != null || info.ha1 != null)) {
                return info;
            }
        }
        return null;
    }

    private void reportRegistration(ProxyConfig config, RegistrationState state, String message) {
        synchronized (this) {
            config.state = state;
        }
        for (CoreListener listener : listeners) {
            listener.onRegistrationStateChanged(this, config, state, message);
        }
    }

    private synchronized boolean isRegistered() {
        return networkReachable && defaultProxyConfig != null && defaultProxyConfig.state == RegistrationState.Ok;
    }

    // Network and transport

    public synchronized Transports getTransports() {
        return transports.copy();
    }

    public synchronized void setTransports(Transports transports) {
        this.transports = transports.copy();
    }

    public void setNetworkReachable(final boolean reachable) {
        synchronized (this) {
            if (reachable == networkReachable) {
                return;
            }
            networkReachable = reachable;
            if (reachable) {
                for (ProxyConfig config : proxyConfigs) {
                    config.registerDue = config.registerEnabled;
                }
            }
        }
        events.add(() -> {
            for (CoreListener listener : listeners) {
                listener.onNetworkReachable(this, reachable);
            }
        });
    }

    public synchronized boolean isNetworkReachable() {
        return networkReachable;
    }

    public synchronized void setMaxCalls(int max) {
        maxCalls = max;
    }

    public synchronized void setFileTransferServer(String url) {
        fileTransferServer = url;
    }

    // Nothing leaves the process by SIP or RTP, and no sound is played or captured, so these settings have nothing
    // to act on.

    public void enableIpv6(boolean enable) {
    }

    /**
     * The real Core uses the name and version in the User-Agent header of its SIP requests. This
     * stub ignores both arguments.
     */
    public void setUserAgent(String name, String version) {
    }

    /**
     * The real Core uses this path as the root certificates for checking TLS peers. This stub
     * ignores it.
     */
    public void setRootCa(String path) {
    }

    public void setAudioPortRange(int min, int max) {
    }

    public void enableEchoCancellation(boolean enable) {
    }

    public void setDeviceRotation(int rotation) {
    }

    public void setPlayFile(String path) {
    }

    public void setRingback(String path) {
    }

    public void setCallErrorTone(Reason reason, String path) {
    }

    public void setMicGainDb(float gain) {
    }

    public void setPlaybackGainDb(float gain) {
    }

    public void setNativeVideoWindowId(Object window) {
    }

    public void setNativePreviewWindowId(Object window) {
    }

    /**
     * The real Core plays the DTMF tone on the local sound output for the given duration. This
     * stub does nothing.
     */
    public void playDtmf(char dtmf, int durationMs) {
    }

    // Media

    // Media is not carried in process, so no encryption of it is available.
    public boolean mediaEncryptionSupported(MediaEncryption encryption) {
        return encryption == MediaEncryption.None;
    }

    public synchronized void setMediaEncryption(MediaEncryption encryption) {
        mediaEncryption = encryption;
    }

    // There is no video engine in process.
    public boolean videoSupported() {
        // The real Core answers true when the library was built with video support. This stub
        // always answers false, so the app sees a core without video.
        return false;
    }

    public boolean videoEnabled() {
        return false;
    }

    public void enableVideoCapture(boolean enable) {
    }

    public void enableVideoDisplay(boolean enable) {
    }

    public synchronized PayloadType[] getAudioPayloadTypes() {
        return audioPayloadTypes;
    }

    public synchronized void setAudioPayloadTypes(PayloadType[] payloadTypes) {
        audioPayloadTypes = payloadTypes;
    }

    public synchronized PayloadType[] getVideoPayloadTypes() {
        return videoPayloadTypes;
    }

    public synchronized void setVideoPayloadTypes(PayloadType[] payloadTypes) {
        videoPayloadTypes = payloadTypes;
    }

    public synchronized void setVideoDevice(String device) {
        videoDevice = device;
    }

    public synchronized String getVideoDevice() {
        return videoDevice;
    }

    // The device's cameras, as AndroidCameraConfiguration lists them: a front-facing one is "front", any other "Back".
    public String[] getVideoDevicesList() {
        AndroidCameraConfiguration.AndroidCamera[] cameras = AndroidCameraConfiguration.retrieveCameras();
        String[] devices = new String[cameras.length];
        for (int i = 0; i < cameras.length; i++) {
            devices[i] = cameras[i].frontFacing ? "front" : "Back";
        }
        return devices;
    }

    // No audio device is there to measure the echo delay with.
    public void startEchoCancellerCalibration() {
        events.add(() -> {
            for (CoreListener listener : listeners) {
                // The real Core plays and records a test sound to measure the echo delay. This
                // stub always reports Failed with a delay of -1, one iterate after the request.
                listener.onEcCalibrationResult(this, EcCalibratorStatus.Failed, -1);
            }
        });
    }

    public void uploadLogCollection() {
        events.add(() -> {
            for (CoreListener listener : listeners) {
                // The real Core uploads its collected logs to the configured server. This stub
                // never sends anything and always reports NotDelivered at the next iterate.
                listener.onLogCollectionUploadStateChanged(this, LogCollectionUploadState.NotDelivered,
                        "No log collection upload server is set");
            }
        });
    }

    // Addresses

    public Address createAddress(String address) {
        return Address.parse(address);
    }

    // Reads an address as typed: a SIP URI, or a user name or phone number that the default account's domain
    // completes.
    public synchronized Address interpretUrl(String url) {
        String text = url.trim();
        if (text.contains("<")) {
            return Address.parse(text);
        }
        String scheme = "sip";
        if (text.startsWith("sips:")) {
            scheme = "sips";
            text = text.substring(5);
        } else if (text.startsWith("sip:")) {
            text = text.substring(4);
        }
        if (text.contains("@")) {
            return Address.parse(scheme + ":" + text);
        }
        if (text.matches("[+0-9 ()\\-.]+")) {
            text = text.replaceAll("[ ()\\-.]", "");
        }
        String domain = defaultProxyConfig != null ? defaultProxyConfig.getDomain() : null;
        return Address.parse(scheme + ":" + text + (domain != null ? "@" + domain : ""));
    }

    private synchronized Address localAddress() {
        return defaultProxyConfig != null && defaultProxyConfig.identity != null
                ? defaultProxyConfig.identity.copy() : null;
    }

    // Calls

    // The newest call that is neither ending nor paused.
    public synchronized Call getCurrentCall() {
        for (int i = calls.size() - 1; i >= 0; i--) {
            Call call = calls.get(i);
            Call.State state = call.getState();
            if (!call.ending && state != Call.State.Pausing && state != Call.State.Paused
                    && state != Call.State.PausedByRemote) {
                return call;
            }
        }
        return null;
    }

    public synchronized int getCallsNb() {
        return calls.size();
    }

    public synchronized Call[] getCalls() {
        return calls.toArray(new Call[0]);
    }

    public synchronized CallParams createCallParams(Call call) {
        return call != null ? call.params.copy() : new CallParams(mediaEncryption);
    }

    public Call inviteAddressWithParams(Address to, CallParams params) {
        Call call;
        synchronized (this) {
            if (!networkReachable || calls.size() >= maxCalls) {
                Log.w(TAG, "Cannot call " + to.asStringUriOnly() + ": network unreachable or too many calls");
                return null;
            }
            call = new Call(Call.Dir.Outgoing, localAddress(), to.copy(),
                    params != null ? params.copy() : createCallParams(null));
            calls.add(call);
        }
        Log.i(TAG, "INVITE " + to.asStringUriOnly() + ": " + call.params);
        reportCreated(call);
        later(call, Call.State.OutgoingInit, "Starting outgoing call");
        later(call, Call.State.OutgoingProgress, "Outgoing call in progress");
        later(call, Call.State.OutgoingRinging, "Remote ringing");
        return call;
    }

    public void acceptCallWithParams(Call call, CallParams params) {
        synchronized (this) {
            if (call.getDir() != Call.Dir.Incoming || call.answered || call.ending) {
                return;
            }
            call.answered = true;
            call.params = params != null ? params.copy() : createCallParams(null);
        }
        later(call, Call.State.Connected, "Connected");
        later(call, Call.State.StreamsRunning, "Streams running");
    }

    public void updateCall(Call call, CallParams params) {
        synchronized (this) {
            if (params != null) {
                call.params = params.copy();
            }
            if (call.getState() != Call.State.StreamsRunning || call.ending) {
                return;
            }
        }
        Log.i(TAG, "re-INVITE " + call.getRemoteAddress().asStringUriOnly() + ": " + call.params);
        later(call, Call.State.Updating, "Updating call");
        later(call, Call.State.StreamsRunning, "Streams running");
    }

    // An update stays pending until acceptCallUpdate whether deferred or not, so there is nothing more to do here.
    public void deferCallUpdate(Call call) {
    }

    public void acceptCallUpdate(Call call, CallParams params) {
        synchronized (this) {
            if (call.getState() != Call.State.UpdatedByRemote || call.ending) {
                return;
            }
            call.params = params.copy();
        }
        later(call, Call.State.StreamsRunning, "Streams running");
    }

    public void terminateCall(Call call) {
        Call.Status status;
        if (call.answered) {
            status = Call.Status.Success;
        } else {
            status = call.getDir() == Call.Dir.Incoming ? Call.Status.Declined : Call.Status.Aborted;
        }
        end(call, status, Call.State.End, "Call terminated");
    }

    public void terminateAllCalls() {
        for (Call call : getCalls()) {
            terminateCall(call);
        }
    }

    public void declineCall(Call call, Reason reason) {
        end(call, Call.Status.Declined, Call.State.End, "Call declined: " + reason);
    }

    public void pauseCall(Call call) {
        synchronized (this) {
            if (call.getState() != Call.State.StreamsRunning || call.ending) {
                return;
            }
        }
        later(call, Call.State.Pausing, "Pausing call");
        later(call, Call.State.Paused, "Call paused");
    }

    public void resumeCall(Call call) {
        synchronized (this) {
            if (call.getState() != Call.State.Paused || call.ending) {
                return;
            }
        }
        later(call, Call.State.Resuming, "Resuming call");
        later(call, Call.State.StreamsRunning, "Streams running");
    }

    public void pauseAllCalls() {
        for (Call call : getCalls()) {
            pauseCall(call);
        }
    }

    private void end(Call call, Call.Status status, Call.State state, String message) {
        synchronized (this) {
            if (call.ending) {
                return;
            }
            call.ending = true;
            call.getCallLog().status = status;
        }
        later(call, state, message);
        later(call, Call.State.Released, "Call released");
    }

    private void reportCreated(final Call call) {
        events.add(() -> {
            for (CoreListener listener : listeners) {
                listener.onCallCreated(this, call);
            }
        });
    }

    // Queues a state of the call: it is applied and reported at the next iterate. A call leaves the list of calls
    // when it ends.
    private void later(final Call call, final Call.State state, final String message) {
        events.add(() -> {
            synchronized (this) {
                call.enter(state);
                if (state == Call.State.End || state == Call.State.Error) {
                    calls.remove(call);
                }
            }
            for (CoreListener listener : listeners) {
                listener.onCallStateChanged(this, call, state, message);
            }
            if (state == Call.State.Released) {
                for (CoreListener listener : listeners) {
                    listener.onCallLogUpdated(this, call.getCallLog());
                }
            }
        });
    }

    private void reportCallStats() {
        List<Call> due = new ArrayList<>();
        long now = SystemClock.elapsedRealtime();
        synchronized (this) {
            for (Call call : calls) {
                if (call.getState() == Call.State.StreamsRunning && now - call.lastStatsAt >= STATS_INTERVAL_MS) {
                    call.lastStatsAt = now;
                    call.sampleQuality();
                    due.add(call);
                }
            }
        }
        for (Call call : due) {
            for (CoreListener listener : listeners) {
                listener.onCallStatsUpdated(this, call, call.getStats(StreamType.Audio));
            }
        }
    }

    // The far end's side of calls (see FarEnd)

    void incomingCall(String from, boolean video) {
        Call call;
        synchronized (this) {
            if (calls.size() >= maxCalls) {
                Log.i(TAG, "Busy: call from " + from + " refused");
                return;
            }
            call = new Call(Call.Dir.Incoming, localAddress(), interpretUrl(from), createCallParams(null));
            call.remoteParams = createCallParams(null);
            call.remoteParams.enableVideo(video);
            calls.add(call);
        }
        reportCreated(call);
        later(call, Call.State.IncomingReceived, "Incoming call");
    }

    void answer() {
        Call call = null;
        synchronized (this) {
            for (Call candidate : calls) {
                if (candidate.getDir() == Call.Dir.Outgoing && !candidate.answered && !candidate.ending) {
                    call = candidate;
                    break;
                }
            }
            if (call == null) {
                return;
            }
            call.answered = true;
            call.remoteParams = call.params.copy();
        }
        later(call, Call.State.Connected, "Connected");
        later(call, Call.State.StreamsRunning, "Streams running");
    }

    void hangUp() {
        Call call = null;
        synchronized (this) {
            for (Call candidate : calls) {
                if (!candidate.ending) {
                    call = candidate;
                    break;
                }
            }
        }
        if (call == null) {
            return;
        }
        if (call.answered) {
            end(call, Call.Status.Success, Call.State.End, "Call ended by the far end");
        } else if (call.getDir() == Call.Dir.Incoming) {
            end(call, Call.Status.Missed, Call.State.End, "Caller hung up");
        } else {
            end(call, Call.Status.Declined, Call.State.Error, "Call declined by the far end");
        }
    }

    void receive(String from, final ChatMessage message) {
        final ChatRoom room = chatRoom(interpretUrl(from));
        events.add(() -> {
            for (CoreListener listener : listeners) {
                listener.onMessageReceived(this, room, message);
            }
        });
    }

    // Presence: no friend list is ever added to this core and nothing is published or subscribed in process.

    public Friend findFriend(Address address) {
        // The real Core searches its friend lists for a friend with this address. This stub always
        // gives null, even for a friend passed to addFriend.
        return null;
    }

    public Friend createFriendWithAddress(String address) {
        return new Friend(Address.parse(address));
    }

    /**
     * The real Core adds the friend to its default friend list. This stub drops it, so presence
     * updates and findFriend never see it.
     */
    public void addFriend(Friend friend) {
    }

    public FriendList createFriendList() {
        return new FriendList();
    }

    /**
     * The real Core removes the list from those it holds. This stub ignores the call.
     */
    public void removeFriendList(FriendList list) {
    }

    public PresenceModel createPresenceModelWithActivity(PresenceActivity.Type type, String description) {
        return new PresenceModel(new PresenceActivity(type), description);
    }

    public PresenceModel createPresenceModel() {
        return new PresenceModel(null, null);
    }

    public void setPresenceModel(PresenceModel model) {
        // The real Core keeps the model as the local presence and publishes it where publishing is
        // enabled. This stub only logs it and neither stores nor publishes it.
        Log.i(TAG, "Presence: " + model);
    }

    // Chat

    public ChatRoom getChatRoomFromUri(String uri) {
        Address peer = interpretUrl(uri);
        return peer != null ? chatRoom(peer) : null;
    }

    private synchronized ChatRoom chatRoom(Address peer) {
        String key = peer.asStringUriOnly();
        ChatRoom room = chatRooms.get(key);
        if (room == null) {
            room = new ChatRoom(this, peer.copy());
            chatRooms.put(key, room);
        }
        return room;
    }

    void send(final ChatRoom room, final ChatMessage message) {
        events.add(() -> {
            message.setState(ChatMessage.State.InProgress);
            if (message.getFileTransferInformation() != null) {
                upload(room, message);
            } else {
                deliver(room, message);
            }
        });
    }

    // The message reaches the far end when the default account is registered.
    private void deliver(ChatRoom room, ChatMessage message) {
        Log.i(TAG, "MESSAGE to " + room.getPeerAddress().asStringUriOnly() + ": " + message);
        // No SIP MESSAGE is sent, unlike in the real Core. The message is marked Delivered only
        // when the network is reachable and the default account is in state Ok; otherwise it is
        // marked NotDelivered, and there is no later retry.
        message.setState(isRegistered() ? ChatMessage.State.Delivered : ChatMessage.State.NotDelivered);
    }

    // Reads the file from the message's listener chunk by chunk, then posts it to the file transfer server on a
    // worker thread; the message itself goes once the server has named the file's download address.
    private void upload(final ChatRoom room, final ChatMessage message) {
        final Content content = message.getFileTransferInformation();
        int total = content.getFileSize();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int offset = 0;
        while (offset < total && message.listener != null) {
            int size = Math.min(FILE_CHUNK_SIZE, total - offset);
            Buffer buffer = message.listener.onFileTransferSend(message, content, offset, size);
            if (buffer == null || buffer.content == null || buffer.size == 0) {
                break;
            }
            data.write(buffer.content, 0, buffer.size);
            offset += buffer.size;
            message.listener.onFileTransferProgressIndication(message, content, offset, total);
        }
        final String server;
        synchronized (this) {
            server = fileTransferServer;
        }
        if (offset < total || server == null) {
            message.setState(ChatMessage.State.FileTransferError);
            message.setState(ChatMessage.State.NotDelivered);
            return;
        }
        final byte[] file = data.toByteArray();
        new Thread(() -> {
            final String url = post(server, content, file);
            events.add(() -> {
                if (url == null) {
                    message.setState(ChatMessage.State.FileTransferError);
                    message.setState(ChatMessage.State.NotDelivered);
                } else {
                    message.externalBodyUrl = url;
                    message.setState(ChatMessage.State.FileTransferDone);
                    deliver(room, message);
                }
            });
        }, "file transfer").start();
    }

    // Posts the file as the multipart form field "File". The server answers with a file-info XML whose url="..."
    // attribute is the download address; null if the upload failed.
    private static String post(String server, Content content, byte[] file) {
        String boundary = UUID.randomUUID().toString();
        String type = content.type != null ? content.type + "/" + content.subtype : "application/octet-stream";
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = connection.getOutputStream();
            out.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"File\"; filename=\"" + content.getName() + "\"\r\n"
                    + "Content-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));
            out.write(file);
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() / 100 != 2) {
                Log.w(TAG, "File transfer to " + server + " failed: HTTP " + connection.getResponseCode());
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            byte[] chunk = new byte[FILE_CHUNK_SIZE];
            for (int n; (n = in.read(chunk)) > 0; ) {
                body.write(chunk, 0, n);
            }
            in.close();
            Matcher url = FILE_URL.matcher(body.toString("UTF-8"));
            return url.find() ? url.group(1).replace("&amp;", "&") : null;
        } catch (IOException e) {
            Log.w(TAG, "File transfer to " + server + " failed", e);
            return null;
        }
    }
}
