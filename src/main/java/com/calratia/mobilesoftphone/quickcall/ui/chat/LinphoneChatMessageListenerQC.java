/*
 * Handles linphone callbacks for one outgoing chat message. It supplies upload bytes chunk by
 * chunk on request, reports progress and state changes to an optional UploadStatusCallback, and
 * passes the stored ChatLog to an optional error callback when delivery fails. Instances built by
 * create are kept in a static pool keyed by ChatLog id so that get can find them later. An
 * instance leaves the pool when its message reaches a final transfer or delivery state.
 */
package com.calratia.mobilesoftphone.quickcall.ui.chat;

import android.content.ContentResolver;
import android.util.Log;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ChatLog;
import com.calratia.mobilesoftphone.quickcall.file.StandardCallback;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.linphone.core.Buffer;
import org.linphone.core.ChatMessage;
import org.linphone.core.ChatMessageListener;
import org.linphone.core.Content;
import org.linphone.core.Factory;
import org.linphone.core.ParticipantImdnState;

import timber.log.Timber;

public class LinphoneChatMessageListenerQC implements ChatMessageListener {

    String TAG = "LinChatMessageList";
    byte[] mUploadingImage;
    /**
     * Upload percentage at the start of the last requested chunk. It starts at 100 and only
     * onFileTransferSend updates it.
     */
    public int progress = 100;
    /**
     * Shared by every instance. create adds to it, onMsgStateChanged removes from it, and get
     * scans it in order.
     */
    static PoolListeners pool = new PoolListeners();
    long id;
    String filename;
    InputStream is;
    ChatLog chat_message;
    ContentResolver cr;
    StandardCallback errorCallback;

    public StandardCallback getErrorCallback() {
        return errorCallback;
    }

    public void setErrorCallback(StandardCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    static class PoolListeners {
        public List<LinphoneChatMessageListenerQC> pool = new ArrayList<>();
    }

    public LinphoneChatMessageListenerQC(long _id) {
        id = _id;
        filename = "";
    }

    public LinphoneChatMessageListenerQC(long _id, ChatLog cl, ContentResolver _cr) {
        id = _id;
        filename = "";
        chat_message = cl;
        cr = _cr;
    }

    /**
     * Leaves id at 0 and filename null, and the instance is not added to the pool.
     */
    public LinphoneChatMessageListenerQC(byte[] data) {
        setUploadingImage(data);
    }

    public static LinphoneChatMessageListenerQC create(ChatLog cl,ContentResolver cr) {
        LinphoneChatMessageListenerQC lcml = new LinphoneChatMessageListenerQC(cl.getId(), cl, cr);
        pool.pool.add(lcml);
        return lcml;
    }

    /**
     * Returns the first pooled listener with a matching id, or null if there is none.
     */
    public static LinphoneChatMessageListenerQC get(long id) {
        for (LinphoneChatMessageListenerQC qc : pool.pool) {
            if (qc.id == id)
                return qc;
        }
        return null;
    }

    public void setUploadingImage(byte[] data) {
        mUploadingImage = data;
    }

    public void setName(String name) {
        filename = name;
    }

    /**
     * Callback for knowing message delivery status.
     * @param message
     * @param state
     */
    @Override
    public void onMsgStateChanged(ChatMessage message, ChatMessage.State state) {
        Log.e(TAG, "onLinphoneChatMessageStateChanged " + state.toString() + " filename:" + filename);

        if (uploadStatus != null)
            uploadStatus.fire(state);

        // Only FileTransferDone, FileTransferError, Delivered and NotDelivered remove the listener; other states
        // keep it pooled. Instances built directly through a constructor are never pooled.
        if (state == ChatMessage.State.FileTransferDone ||
                state == ChatMessage.State.FileTransferError || state == ChatMessage.State.Delivered ||
                state == ChatMessage.State.NotDelivered)
        {
            pool.pool.remove(this);
            Timber.e("Upload Listener was removed from pool");
        }

        // chat_message is null for instances built without a ChatLog.
        if (state == ChatMessage.State.NotDelivered && errorCallback!= null)
        {
            errorCallback.fire(chat_message);
        }
    }

    @Override
    public void onFileTransferRecv(ChatMessage message, Content content, Buffer buffer){}

    /**
     * Callback used by liblinphone to request to application data to be sent
     * @param message LinphoneChatMessage object
     * @param content LinphoneContent being sent
     * @param offset
     * @param size
     * @return a LinphoneBuffer holding the data
     */
    @Override
    public Buffer onFileTransferSend(ChatMessage message, Content content, int offset, int size){
        Buffer buffer = Factory.instance().createBuffer();
        if (mUploadingImage != null) {

            if (size > 0) {
                // Example: offset 2048 of an 8192-byte image gives 25. Because the offset is taken
                // before the chunk is sent, the last chunk of a 1000-byte image at offset 900
                // reports 90.
                progress = (int) ((offset / (float) mUploadingImage.length) * 100f);
            }

            if (size > 0) {
                byte[] data = new byte[size];
                // A request that runs past the end of the image returns the buffer with no content
                // set.
                if ( offset + size <= mUploadingImage.length ) {
                    // lets copy only size bytes starting from offset
                    for (int i = 0; i < size; i++) {
                        data[i] = mUploadingImage[offset + i];
                    }

                    buffer.setContent(data, size);
                    buffer.setSize(size);
                } else {
                    Timber.e("Error, upload task asking for more bytes( " + (size + offset) + " ) than available (" + mUploadingImage.length + ")");
                }

            }

            // Fires on every request while image bytes are set, including requests with size 0.
            if (uploadStatus != null)
                uploadStatus.fire( offset, mUploadingImage.length);
        }

        return buffer;
    }


    @Override
    public void onFileTransferProgressIndication(ChatMessage message,  Content content, int offset, int total) {}


    @Override
    public void onParticipantImdnStateChanged(ChatMessage message, ParticipantImdnState state ) {

    }

    public interface UploadStatusCallback {
        public abstract void fire(ChatMessage.State state);
        public abstract void fire(int offset, int mSize);
    }

    UploadStatusCallback uploadStatus;
    public void setStatusCallback(UploadStatusCallback ups)
    {
        uploadStatus = ups;
    }

    /**
     * Only stores the callback; no download is started here.
     */
    void downloadFile(String url, UploadStatusCallback ups){
        setStatusCallback(ups);
    }


}
