/*
 * Shows the user's voice mails in one tab page, with tap-to-play and multi-select deletion. The
 * list comes from the parent activity, first from its cached copy and then from each
 * VoiceMailUpdateEvent on the bus. The inner adapter turns each server entry into an RMVCont row
 * and merges in audio files already saved in the audio directory, matching them by id encoded in
 * the file name qc_vm_<id>_<number>_<epoch>. Tapping a row plays its saved file or first queues a
 * download that plays when done. A long press enters selection mode, and the delete action removes
 * files, rows and parent entries and sends one delete request per message. A single MediaPlayer is
 * shared by all rows, and a MediaObserver thread polls it to move the playing row's seek bar.
 */
package com.calratia.mobilesoftphone.quickcall.ui.VoiceMail;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.RMBResponceVM;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResponceVoiceMail;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.AndroidUtilities;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.DateTimeFormattingUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.PhoneNumberFormattingUtil;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.authentication.AuthenticationHelper;
import com.calratia.mobilesoftphone.quickcall.event.VoiceMailUpdateEvent;
import com.calratia.mobilesoftphone.quickcall.file.FileUtils;
import com.calratia.mobilesoftphone.quickcall.file.ImageLoader;
import com.calratia.mobilesoftphone.quickcall.file.QCFile;
import com.calratia.mobilesoftphone.quickcall.file.StandardCallback;
import com.calratia.mobilesoftphone.quickcall.net.DeleteVoiceMail;
import com.calratia.mobilesoftphone.quickcall.net.HttpBaseRunnable;
import com.calratia.mobilesoftphone.quickcall.net.HttpRequester;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Tab page for voice mail; the list state lives in mailList and the adapter, and the views are
 * looked up again on each onCreateView.
 */
public class VoiceMailFragment extends TabPageFragment {

    /**
     * Log tag, the canonical name of the runtime class.
     */
    String TAG = this.getClass().getCanonicalName();
    ListView lv_mails;
    ProgressBar progressBar;
    /**
     * Latest response shown. It is null until the first UpdateMailList call with data, and it
     * drives which of list, empty text or spinner is visible.
     */
    RMBResponceVM mailList;
    VoiceMailAdapter adapter;
    TextView emptyView;
    MenuItem edit_action;
    /**
     * Sends the per-message delete requests built in voiceMailsDelete.
     */
    HttpRequester httpRequester = new HttpRequester();
    /**
     * Bus subscription made in onCreateView and released in onDestroyView, so events stop reaching
     * the views of a destroyed page.
     */
    Subscription voiceMailSubscription;

    /**
     * Marks the page with the voice-mail tab id before any view exists.
     */
    public VoiceMailFragment() {
        super();
        this.TabID = TabPageEnum.VOICE_MAIL;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Dependency injection runs before anything else in the view setup.
        getComponent().inject(this);

        Timber.tag("VoiceMailFragment");
        final View theView = inflater.inflate(R.layout.fragment_voice_mail, container, false);

        // Both listener arguments are null; row clicks and long presses are handled by the
        // ListView listeners set below.
        adapter = new VoiceMailAdapter(getContext(), null, null, getParentTabbedPageActivity());

        lv_mails = (ListView) theView.findViewById(R.id.vm_lv_mail_list);


        lv_mails.setAdapter(adapter);

        lv_mails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Mode 0 plays the tapped row. Any other mode toggles the row's selection. For
                // example, with rows 2 and 5 selected, tapping 5 clears its highlight and leaves
                // one entry. Tapping 2 then leaves zero, which drops back to mode 0 and hides the
                // delete action.
                if (adapter.selection_mode == 0) {
                    adapter.playTrack(position, view, null);
                    adapter.notifyDataSetChanged();
                } else {
                    if (!adapter.getSelected(position)) {
                        lv_mails.setItemChecked(position, true);
                        adapter.addSelected(position);

                        VoiceMailAdapter.VNHolder hld = (VoiceMailAdapter.VNHolder) view.getTag();

                        if (hld != null && hld.lc_vm_selectable_ll_imit != null) {
                            hld.lc_vm_selectable_ll_imit.setBackgroundResource(R.drawable.selectable_qc_blue);
                        }

                    } else {
                        VoiceMailAdapter.VNHolder hld = (VoiceMailAdapter.VNHolder) view.getTag();
                        if (hld != null && hld.lc_vm_selectable_ll_imit != null) {
                            hld.lc_vm_selectable_ll_imit.setBackgroundResource(R.drawable.selectable_qc_transparent);
                        }
                        // Removal goes by list position, while getSelected above matches by
                        // message id.
                        if (adapter.removeSelectedByOrder(position) == 0) {
                            adapter.selection_mode = 0;
                            edit_action.setVisible(false);
                        }
                    }
                }


            }
        });


        progressBar = (ProgressBar) theView.findViewById(R.id.fr_vm_pb);

        // Fills the list at once from the activity's cached response, before the fresh request
        // made by getVM at the end.
        RMBResponceVM mail = getParentTabbedPageActivity().getTempVoiceMessage();
        UpdateMailList(mail);

        // Results are moved to the main thread because the handler touches views. An event whose
        // payload is null keeps the current list, but updateLayout still runs and hides the
        // spinner whenever a list is already held.
        voiceMailSubscription = bus.observe().ofType(VoiceMailUpdateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<VoiceMailUpdateEvent>() {
                    @Override public void call(VoiceMailUpdateEvent event) {
                        Log.e(TAG, "VoiceMailUpdateEvent");
                        RMBResponceVM updated = (RMBResponceVM) event.getD();
                        if (updated != null) {
                            UpdateMailList(updated);
                        }

                        // The argument is not read by updateLayout.
                        updateLayout(0);
                    }
                });

        emptyView = (TextView) theView.findViewById(R.id.fr_vm_tv_empty);
        // Run again now that the empty view has been looked up; the call made inside
        // UpdateMailList may have run while it was still unset.
        setVisiblity();

        // Reads the saved audio files and merges them into the rows already set, so saved messages
        // show as saved and ones missing from the server list still appear.
        adapter.addExistingFiles();


        // Returning true consumes the long press, so the item click listener does not also toggle
        // the same row.
        lv_mails.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                VoiceMailAdapter.VNHolder hld = (VoiceMailAdapter.VNHolder) view.getTag();
                if (hld != null && hld.lc_vm_selectable_ll_imit != null) {
                    hld.lc_vm_selectable_ll_imit.setBackgroundResource(R.drawable.selectable_qc_blue);
                }
                adapter.selection_mode = 1;
                adapter.addSelected(position);
                lv_mails.setItemChecked(position, true);
                edit_action.setVisible(true);
                return true;
            }
        });

        // Multiple choice mode lets setItemChecked mark several rows at once.
        lv_mails.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Needed for onCreateOptionsMenu to run, which is where edit_action is assigned.
        setHasOptionsMenu(true);

        getVM();

        return theView;
    }

    /**
     * Asks the parent activity to load voice mails, then chooses the views from what is already
     * held. With no list or an empty one, the spinner shows alone; otherwise the list shows. The
     * spinner is only cleared later by updateLayout or setVisiblity.
     */
    void getVM() {
        getParentTabbedPageActivity().getVoiceMails(null);

        if (mailList == null || mailList.DataResult.size() == 0) {
            emptyView.setVisibility(View.GONE);
            lv_mails.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        if (mailList != null && mailList.DataResult.size() > 0) {
            emptyView.setVisibility(View.GONE);
            lv_mails.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Switches from spinner to the empty text or the list once data is known. With a null mailList
     * nothing changes, so a spinner shown by getVM stays up. The parameter is ignored.
     */
    void updateLayout(int done) {
        if (mailList != null) {
            if (mailList.DataResult.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                lv_mails.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            } else {
                lv_mails.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // voiceMailsDelete copies the selection and subscribes to its chain before returning,
            // so each deleteFile call runs while selectedTracks is still filled. deleteFile acts
            // only on selected rows, so clearSelected has to come after it.
            case R.id.action_edit_voice_mail_delete:
                voiceMailsDelete(adapter.selectedTracks.entrySet());
                adapter.clearSelected();
                adapter.selection_mode = 0;
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Position is an index into the parent activity's list, which is assumed to line up with the
     * adapter rows.
     */
    public void removeFromVMTabbed(int position) {
        getParentTabbedPageActivity().removeVMFromList(position);
    }

    /**
     * For each selected entry, this removes the local file and adapter row, drops the parent's
     * entry, and sends a delete request on the io scheduler. It refreshes the list once every
     * request has finished. An empty selection returns at once with no refresh.
     */
    public void voiceMailsDelete(Set<Map.Entry<Integer, RMVCont>> mails) {
        if (mails.size() == 0) {
            return ;
        }

        List<Map.Entry<Integer, RMVCont>> batch = new ArrayList<>(mails);
        // The highest position first: removing one from the page's list leaves the lower ones in place.
        Collections.sort(batch, (a, b) -> b.getKey() - a.getKey());

        // The SIP user with its formatting removed goes into each delete URL.
        String number = PhoneNumberFormattingUtil.removeFormatting(QCApplication.get().getConfiguration().getSipUser());
        final String numberFormatted = number;
        Observable.from(batch)
                .flatMap(new Func1<Map.Entry<Integer, RMVCont>, Observable<?>>() {
                    @Override
                    public Observable<HttpBaseRunnable> call(final Map.Entry<Integer, RMVCont> rmvCont) {
                        // These local removals run on the calling thread as each entry is emitted,
                        // before its network request is even made.
                        Log.e(TAG, "--DELETING -------- " + String.valueOf(rmvCont.getKey()));
                        adapter.deleteFile(rmvCont.getValue(), rmvCont.getKey());
                        removeFromVMTabbed(rmvCont.getKey());
                        long id = rmvCont.getValue().vm.id;

                        return httpRequester.doRxRequest(
                                new DeleteVoiceMail(DeleteVoiceMail.buildUrl(
                                        numberFormatted,
                                        id + "",
                                        QCApplication.get().getConfiguration().AppUUID,
                                        QCApplication.get().getConfiguration().DeviceUID,
                                        AuthenticationHelper.getInstance().getAuthToken())))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .toObservable()
                                .onErrorReturn(new Func1<Throwable, HttpBaseRunnable>() {
                                    @Override
                                    public HttpBaseRunnable call(Throwable throwable) {
                                        Timber.e(throwable, "deleteVoiceMail()");
                                        return null;
                                    }
                                });
                    }
                })
                .onErrorReturn(new Func1<Throwable, HttpBaseRunnable>() {
                    @Override
                    public HttpBaseRunnable call(Throwable throwable) {
                        Timber.e(throwable, "getVoiceMails()");
                        return null;
                    }
                })
                .toList()
                .toSingle()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        Log.d(TAG, "----------");
                        adapter.notifyDataSetChanged();
                    }
                });

    }

    @Override
    public boolean onBackPressed() {
        boolean result = false;

        if (adapter.selection_mode == 1) {
            adapter.selection_mode = 0;

            adapter.clearSelected();
            adapter.notifyDataSetChanged();

            edit_action.setVisible(false);

            result = true;
        }


        return result;
    }


    /**
     * The delete action starts hidden and is shown only while rows are selected.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_voice_mail, menu);


        edit_action = menu.findItem(R.id.action_edit_voice_mail_delete);
        edit_action.setVisible(false);

        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * Shows the empty text when there is no list or it is empty, and the list otherwise. Views
     * that have not been looked up yet are skipped. The spinner is not touched here.
     */
    void setVisiblity() {
        if (mailList == null || mailList.DataResult.size() == 0) {

            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }

            if (lv_mails != null) {
                lv_mails.setVisibility(View.GONE);
            }

        } else {
            if (lv_mails != null) {
                lv_mails.setVisibility(View.VISIBLE);
            }

            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * The parameter shadows the field. A null argument clears the field but leaves the adapter
     * rows as they were, and setVisiblity then shows the empty text.
     */
    void UpdateMailList(final RMBResponceVM mailList) {
        this.mailList = mailList;

        if (mailList != null) {
            // setData rebuilds every row and merges the saved files back in, so saved flags
            // survive a refresh.
            adapter.setData(mailList.DataResult);

            adapter.notifyDataSetChanged();
        }

        setVisiblity();
    }

    /**
     * Releases the shared player and stops bus delivery. The released player cannot be reused, but
     * a new onCreateView builds a fresh adapter with its own.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            adapter.stopAll();
        }
        if (voiceMailSubscription != null) {
            voiceMailSubscription.unsubscribe();
        }
    }


    /**
     * Forwards the read message id to the parent activity; called once per message the first time
     * it is played.
     */
    public void setReaded(long id) {
        getParentTabbedPageActivity().setReadedEpoch(id);
    }


    /**
     * Adapter over RMVCont rows. It owns one MediaPlayer shared by every row, plus the selection
     * map, the in-flight downloads and the playback state below.
     */
    public class VoiceMailAdapter extends BaseAdapter {
        /**
         * The seek-bar poller for the current playback; playSound stops the previous one before
         * starting another.
         */
        MediaObserver observer;
        /**
         * 0 means normal taps play, 1 means taps toggle selection.
         */
        public int selection_mode = 0;
        public List<RMVCont> data = new ArrayList<>();
        /**
         * Position of the row whose playback controls are shown, or -1 for none.
         */
        int playing_track = -1;
        /**
         * Downloads in progress keyed by message id. An entry stops the same message being queued
         * twice and is removed when the download succeeds or fails.
         */
        HashMap<Long, QCFile> downlodedMessages = new HashMap<>();
        HashMap<Long, MediaObserver> playObservers = new HashMap<>();
        MediaPlayer mediaPlayer = new MediaPlayer();
        /**
         * Milliseconds where playback was paused; unpause seeks here, and completion resets it to
         * 0.
         */
        int play_position = 0;
        int stop0_play1_pause2 = 0; // 1 mean play 2 mean pause 0 mean stop.
        /**
         * Selected rows keyed by their list position at the time of selection.
         */
        HashMap<Integer, RMVCont> selectedTracks = new HashMap<>();
        Drawable placeholderDrawable;
        int blueColor;
        Context context;
        ImageLoader fileLoader;
        Activity activity;
        /**
         * Rows built from files found on disk; kept so every setData can merge them in again.
         */
        List<RMVCont> dExisting;
        LayoutInflater inflater;
        private boolean editMode;
        private int layoutResourceId = R.layout.list_cell_voice_mail;
        private ActionListener actionListView;
        private ActionListener actionCheckBoxList;

        /**
         * The ImageLoader is given cache and files directories and is used here only to queue
         * voice-mail downloads.
         */
        public VoiceMailAdapter(Context context, ActionListener list, ActionListener chb, Activity act) {
            inflater = LayoutInflater.from(context);
            blueColor = context.getResources().getColor(R.color.qc_dark_blue);
            actionListView = list;
            this.context = context;
            actionCheckBoxList = chb;

            fileLoader = new ImageLoader(context.getResources().getDisplayMetrics(), context.getCacheDir(), AndroidUtilities.getFilesDirFixed(context));
            activity = act;

            dExisting = new ArrayList<>();
        }

        /**
         * Scans the audio directory and merges its files into the current rows.
         */
        void addExistingFiles() {
            dExisting = fileList(null, FileUtils.getInstance().getDirectory(FileUtils.MediaDir.MEDIA_DIR_AUDIO));

            mergeWithExisting(dExisting);
        }

        /**
         * get the duration of the record in seconds.
         */
        private long getDuration(File file) {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(file.getAbsolutePath());
                String fileDuration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                return Long.parseLong(fileDuration) / 1000;
            } finally {
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception e) {
                    Timber.e(e, "getDuration");
                }
            }
        }

        /**
         * List folder files
         *
         * @param dir  - directory to look at, null or "" to use dirF
         * @param dirF - ready to use directory file object
         * @return - List of the folder files
         */
        List<RMVCont> fileList(String dir, File dirF) {
            // Only names matching the qc_vm_ pattern become rows; other files are ignored. A file
            // whose duration cannot be read still gets a row, with length 0.
            List<RMVCont> ret = new ArrayList<>();

            File directory;
            if (dir == null || dir.length() == 0) {
                directory = dirF;
            } else {
                directory = new File(dir);
            }

            // get all the files from a directory
            File[] fList = directory.listFiles();


            for (int i = 0; i < fList.length; i++) {
                String name = fList[i].getName();

                long message_len = 0;

                if (name != null && name.length() > 0 && name.matches("qc_vm_\\d+_\\d+_\\d+.*")) {
                    try {
                        message_len = getDuration(fList[i]);
                    } catch (Exception ex) {
                        Timber.e(ex, "getDuration");
                    }

                    // Drops the six-character prefix and the extension. For example,
                    // "qc_vm_42_123_900.wav" leaves "42_123_900", giving id 42, number 123 and
                    // epoch 900.
                    String tname = name.substring(6, name.lastIndexOf("."));
                    String[] parts = tname.split("_");

                    // The pattern allows extra underscores before the extension, so more than
                    // three parts can occur; any parts after the third are ignored.
                    if (parts.length >= 3) {
                        String id = parts[0];
                        String cid_number = parts[1];
                        String created_epoch = parts[2];

                        ResponceVoiceMail downloadedFile = new ResponceVoiceMail();
                        downloadedFile.id = Long.parseLong(id);
                        downloadedFile.cid_number = cid_number;
                        downloadedFile.created_epoch = Long.parseLong(created_epoch);

                        downloadedFile.message_len = message_len;

                        RMVCont cont = new RMVCont();
                        cont.vm = downloadedFile;
                        cont.path = fList[i].toString();
                        cont.size = fList[i].length();

                        ret.add(cont);
                    }
                }
            }

            return ret;
        }


        /**
         * Shows this row's controls and plays its audio. The file is looked up under the same
         * qc_vm_ name that fileList parses, so a file downloaded here is found again on the next
         * scan. A missing file is downloaded first and played when the download completes. The
         * holder comes from the row's tag unless the caller passes one.
         */
        public void playTrack(final int i, View v, VNHolder inHld) {

            playing_track = i;
            final ResponceVoiceMail rvm = data.get(i).vm;
            final RMVCont cont = data.get(i);
            VNHolder hld;
            if (inHld == null) {
                hld = (VNHolder) v.getTag();
            } else {
                hld = inHld;
            }
            String filename;

            filename = "qc_vm_" + rvm.id + "_" + rvm.cid_number + "_" + rvm.created_epoch + ".wav";

            // Marks the message read locally so the new-message dot hides on the next bind. The
            // parent is told only the first time.
            if (rvm.read_epoch == 0) {
                rvm.read_epoch = 1;
                setReaded(rvm.id);
            }


            final VNHolder holder = hld;

            File f = new File(FileUtils.getInstance().getDirectory(FileUtils.MediaDir.MEDIA_DIR_AUDIO), filename);

            // The caller id number is inserted into the file name, so a value containing path
            // segments could resolve outside the audio directory. Such a name is refused before
            // any read or download.
            if (!isInsideDirectory(FileUtils.getInstance().getDirectory(FileUtils.MediaDir.MEDIA_DIR_AUDIO), f)) {
                Timber.e("Voice Mail file name outside of audio directory: " + filename);
                return;
            }

            // A file that exists and is not being downloaded plays from the start. If a download
            // is still running, the partly written file is not played, and the code falls through
            // to the spinner instead.
            if (f.exists() && !downlodedMessages.containsKey(rvm.id)) {


                holder.lc_vm_ll_buttons.setVisibility(View.VISIBLE);
                holder.lc_vm_seekBar.setVisibility(View.VISIBLE);
                holder.lc_vm_pb.setVisibility(View.GONE);

                // The max is set in seconds here. Once playback runs, MediaObserver replaces it
                // with the player's duration in milliseconds.
                holder.lc_vm_seekBar.setMax((int) rvm.message_len);

                playSound(
                        new File(FileUtils.getInstance().getDirectory(FileUtils.MediaDir.MEDIA_DIR_AUDIO), filename).toString(),
                        hld.lc_vm_seekBar, 0);

                return;
            }

            holder.lc_vm_ll_buttons.setVisibility(View.GONE);
            holder.lc_vm_seekBar.setVisibility(View.GONE);
            holder.lc_vm_pb.setVisibility(View.VISIBLE);

            // A download for this message is already queued, so the spinner simply stays until its
            // callback fires.
            if (downlodedMessages.containsKey(rvm.id)) {
                return;
            }

            // The server base comes from the quickcall.server system property, with a built-in
            // default. The message id and its uuid identify the audio to fetch.
            String sUrl = System.getProperty("quickcall.server", "http://vm.voicemail-service.example") + "/voicemail_msgs/" + rvm.id + "/get_voicemail_ep?unique_id=" + rvm.uuid;

            QCFile qcF = new QCFile(sUrl, new StandardCallback() {
                @Override
                public void fire(Object data) {
                    // Every callback posts to a view, so its view changes run on the main thread
                    // whatever thread calls back.
                    holder.lc_vm_seekBar.post(new Runnable() {
                        public void run() {
                            holder.lc_vm_seekBar.setVisibility(View.VISIBLE);
                            holder.lc_vm_ll_buttons.setVisibility(View.VISIBLE);
                            holder.lc_vm_pb.setVisibility(View.GONE);

                            holder.lc_vm_seekBar.setMax((int) rvm.message_len);

                            // Clearing the in-flight entry lets a later tap find the file and play
                            // it directly. The path and size recorded here feed the saved label in
                            // getView.
                            cont.downloaded = true;
                            downlodedMessages.remove(rvm.id);
                            File f = new File(FileUtils.getInstance().getDirectory(FileUtils.MediaDir.MEDIA_DIR_AUDIO), filename);
                            cont.path = f.toString();
                            cont.size = f.length();

                            notifyDataSetChanged();
                            playSound(f.toString(), holder.lc_vm_seekBar, 0);
                        }
                    });
                }

                @Override
                public void error(int err) {
                    Timber.e("Error: Downloaded Voice Mail:" + err);
                    // The controls are hidden and the in-flight entry is dropped, so the next tap
                    // tries the download again.
                    holder.lc_vm_seekBar.post(new Runnable() {
                        public void run() {
                            holder.lc_vm_seekBar.setVisibility(View.GONE);
                            holder.lc_vm_ll_buttons.setVisibility(View.GONE);
                            holder.lc_vm_pb.setVisibility(View.GONE);

                            cont.downloaded = false;
                            downlodedMessages.remove(rvm.id);

                            // flash the row red, fading to transparent
                            ObjectAnimator colorFade = ObjectAnimator.ofObject(holder.lc_vm_selectable_ll_imit, "backgroundColor", new ArgbEvaluator(), VoiceMailFragment.this.getContext().getResources().getColor(R.color.qc_red_bittersweet_shimmer), 0x00000000);
                            // The row starts red after 200 ms and fades to transparent over 5.5
                            // seconds.
                            colorFade.setDuration(5500);
                            colorFade.setStartDelay(200);
                            colorFade.start();

                            notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void progress(final int total, final int offcet) {

                    Timber.e("Downloading Voice Mail " + offcet + "/" + total);

                    holder.lc_vm_pb.post(new Runnable() {
                        @Override
                        public void run() {
                            // An unknown total makes the spinner indeterminate; known totals do
                            // not change it.
                            if (total == 0) {
                                holder.lc_vm_pb.setIndeterminate(true);
                            }
                        }
                    });
                }
            });

            qcF.setFileName(filename);
            qcF.setFilePath(FileUtils.getInstance().getDirectory(FileUtils.MediaDir.MEDIA_DIR_AUDIO).getPath());

            // Registered before queueing, so a second tap during the download stops at the
            // in-flight check above instead of queueing again.
            downlodedMessages.put(rvm.id, qcF);
            fileLoader.queFileDownload(qcF);

        }

        /**
         * Canonical paths resolve ".." and links before the prefix test. A separator is appended
         * so a sibling directory with a longer name does not pass. For example, /x/audio2/f does
         * not start with /x/audio/. If resolving fails, the file is treated as outside.
         */
        private boolean isInsideDirectory(File dir, File file) {
            try {
                String base = dir.getCanonicalPath();
                String path = file.getCanonicalPath();
                return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
            } catch (IOException e) {
                Timber.e(e, "isInsideDirectory");
                return false;
            }
        }

        /**
         * Plays a file from the start on the shared player. The old poller is stopped, and the old
         * completion listener is removed so stopping the previous track does not run it. reset
         * returns the player to idle, which setDataSource requires. Any failure is logged and
         * leaves the state unchanged from before.
         */
        void playSound(String filename, final SeekBar sb, int position) {
            try {
                if (observer != null) {
                    observer.stop();
                }

                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.setOnCompletionListener(null);
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        mediaPlayer.reset();
                    }
                } catch (Exception e) {
                    Timber.e(e, "playSound");
                }

                // The new poller is started before prepare. It only posts updates while isPlaying
                // is true, so it idles until start.
                observer = new MediaObserver(sb, mediaPlayer);
                new Thread(observer).start();


                File audio = new File(filename);

                mediaPlayer.setDataSource(context, Uri.fromFile(audio));

                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    // On completion the player is reset, so the next press of play goes through
                    // playTrack again. The bar is filled to its end, and the resume point is
                    // cleared.
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.stop();
                        mp.reset();
                        stop0_play1_pause2 = 0;

                        if (observer != null) {
                            observer.stop();
                            observer = null;
                        }

                        sb.setProgress(sb.getMax());

                        play_position = 0;
                    }

                });
                mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {

                    }
                });
                // prepare is synchronous, so the call blocks until the file is ready to start.
                mediaPlayer.prepare();
                mediaPlayer.start();

                // The state is set to playing only after start returns without an exception.
                stop0_play1_pause2 = 1;

            } catch (Exception e) {
                Timber.e(e, "playSound");
            }
        }

        /**
         * Each disk row whose id matches existing rows updates all of them with its path and size
         * and marks them saved. A disk row with no match is appended as its own row. For example,
         * server rows 1 and 2 plus disk files 2 and 7 give rows 1, 2 (saved) and 7 (saved).
         */
        void mergeWithExisting(List<RMVCont> existind) {
            if (data != null && existind != null) {
                for (int j = 0; j < existind.size(); j++) {
                    boolean exists = false;
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).vm.id == existind.get(j).vm.id) {
                            data.get(i).downloaded = true;
                            data.get(i).path = existind.get(j).path;
                            data.get(i).size = existind.get(j).size;
                            exists = true;
                        }
                    }

                    if (exists == false) {
                        existind.get(j).downloaded = true;
                        data.add(existind.get(j));
                    }
                }
            }
        }

        /**
         * Wraps each server entry in a fresh container, so the saved flags reset here and are
         * restored by the merge. The input list must not be null.
         */
        public void setData(List<ResponceVoiceMail> data) {
            this.data = new ArrayList<>();

            for (ResponceVoiceMail t : data) {
                RMVCont cont = new RMVCont();
                cont.vm = t;

                this.data.add(cont);
            }

            mergeWithExisting(dExisting);
        }

        @Override
        public int getCount() {
            if (data != null) {
                return data.size();
            }
            return 0;
        }

        @Override
        public ResponceVoiceMail getItem(int position) {
            return data.get(position).vm;
        }

        /**
         * Ids are plain positions, so they change whenever rows are added or removed.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Stores the row under its current position; removeSelectedByOrder uses that key, while
         * isInSelected matches on the message id.
         */
        public void addSelected(int p) {
            selectedTracks.put(p, data.get(p));
        }

        boolean getSelected(int p) {
            return isInSelected(data.get(p).vm.id);
        }

        /**
         * Returns how many rows remain selected, so the caller can leave selection mode at zero.
         */
        int removeSelectedByOrder(int p) {
            if (selectedTracks.containsKey(p)) {
                selectedTracks.remove(p);
            }

            return selectedTracks.size();
        }

        /**
         * Binds a recycled or new row. The listeners are set again on every bind, so they capture
         * the position and holder of the current binding rather than an older one. Views are
         * looked up once per new row and kept in its tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            VNHolder holder;
            VNHolder finalHolder;
            if (row == null) {

                holder = new VNHolder();

                row = inflater.inflate(layoutResourceId, parent, false);

                holder.vm_cell_tv_number = (TextView) row.findViewById(R.id.vm_cell_tv_number);
                holder.vm_cell_tv_date = (TextView) row.findViewById(R.id.vm_cell_tv_date);
                holder.vm_cell_tv_country = (TextView) row.findViewById(R.id.vm_cell_tv_country);
                holder.vm_cell_tv_time = (TextView) row.findViewById(R.id.vm_cell_tv_time);
                holder.vm_cell_saved = (TextView) row.findViewById(R.id.vm_cell_saved);
                holder.lcvm_new_message = row.findViewById(R.id.lcvm_new_message);

                holder.lc_vm_seekBar = (SeekBar) row.findViewById(R.id.lc_vm_seekBar);
                holder.lc_vm_pb = (ProgressBar) row.findViewById(R.id.lc_vm_pb);
                holder.lc_vm_ll_buttons = (LinearLayout) row.findViewById(R.id.lc_vm_ll_buttons);
                holder.lc_vm_btn_play = (Button) row.findViewById(R.id.lc_vm_btn_play);
                holder.lc_vm_btn_stop = (Button) row.findViewById(R.id.lc_vm_btn_stop);

                holder.lc_vm_selectable_ll_imit = (LinearLayout) row.findViewById(R.id.lc_vm_selectable_ll_imit);
                row.setTag(holder);

            } else {
                holder = (VNHolder) row.getTag();
            }
            finalHolder = holder;

            final ResponceVoiceMail rvm = data.get(position).vm;


            try {
                if (isInSelected(rvm.id)) {
                    holder.lc_vm_selectable_ll_imit.setBackgroundResource(R.drawable.selectable_qc_blue);
                } else {
                    holder.lc_vm_selectable_ll_imit.setBackgroundResource(R.drawable.selectable_qc_transparent);
                }


                if (data.get(position).downloaded) {
                    holder.vm_cell_saved.setVisibility(View.VISIBLE);
                    // The byte count is appended only when known, as in "Saved 12.3 kB"; a size of
                    // 0 shows the label alone.
                    holder.vm_cell_saved.setText(context.getResources().getString(R.string.saved) + (
                            data.get(position).size > 0 ? " " + AndroidUtilities.humanReadableByteCount(data.get(position).size, true) : ""));
                } else {
                    holder.vm_cell_saved.setVisibility(View.GONE);
                }

                holder.vm_cell_tv_number.setText(rvm.cid_number);
                // created_epoch is in seconds and the formatter takes milliseconds.
                holder.vm_cell_tv_date.setText(new DateTimeFormattingUtils().getDateTimeLocale((rvm.created_epoch * 1000), context));

                String msgLn;
                double mln = rvm.message_len / 60.0;
                // Only lengths over one minute are split, so 125 shows "2 min 5 sec". Exactly 60
                // shows "60 sec", and 45 shows "45 sec".
                if (mln > 1) {
                    msgLn = (rvm.message_len / 60) + " min " + (rvm.message_len % 60) + " sec";
                } else {
                    msgLn = rvm.message_len + " sec";
                }
                holder.vm_cell_tv_time.setText(msgLn);

                if (rvm.read_epoch == 0) {
                    holder.lcvm_new_message.setVisibility(View.VISIBLE);
                } else {
                    holder.lcvm_new_message.setVisibility(View.GONE);
                }

                // Only the row at playing_track shows its playback controls.
                if (playing_track == position) {
                    row.findViewById(R.id.lc_vm_playback_cont).setVisibility(View.VISIBLE);

                } else {
                    row.findViewById(R.id.lc_vm_playback_cont).setVisibility(View.GONE);
                }


                holder.lc_vm_btn_stop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pause();
                    }
                });


                // A paused player resumes. A stopped one, meaning never played or finished, starts
                // again through playTrack, which downloads if needed. After unpause the state is
                // 1, so the second check does not also restart.
                holder.lc_vm_btn_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mediaPlayer != null) {
                            if (stop0_play1_pause2 == 2) {
                                unpause();
                            }
                        }

                        if (stop0_play1_pause2 == 0) {
                            playTrack(position, null, finalHolder);
                        }

                    }
                });


                // Only drags by the user seek, and only while playing or paused. The progress goes
                // straight to seekTo in milliseconds, which matches the scale MediaObserver sets
                // on the bar.
                holder.lc_vm_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (mediaPlayer != null && stop0_play1_pause2 != 0) {
                            if (fromUser) {
                                mediaPlayer.seekTo(progress);
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                });

            } catch (Exception ex) {
                Timber.e(ex, "getView");
            }

            return row;
        }


        /**
         * Linear scan by message id, so a selection still matches after setData builds new
         * containers for the same messages.
         */
        boolean isInSelected(long id) {
            for (RMVCont cont : selectedTracks.values()) {
                if (cont.vm.id == id) return true;
            }
            return false;
        }

        /**
         * Seeks back to the position saved by pause, then resumes.
         */
        void unpause() {
            mediaPlayer.seekTo(play_position);
            mediaPlayer.start();

            stop0_play1_pause2 = 1;
        }

        /**
         * Only a playing track is paused; pressing stop while stopped or paused does nothing.
         */
        void pause() {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    // Get the current position, so we can resume it later.
                    play_position = mediaPlayer.getCurrentPosition();

                    stop0_play1_pause2 = 2;
                }
            }
        }

        /**
         * After release the player cannot be used again, so callers that keep working replace it
         * with a new MediaPlayer.
         */
        public void stopAll() {
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            } catch (Exception ex) {
                Timber.e(ex, "stopAll");
            }
        }

        /**
         * Acts only on a container that is in the selection. It stops playback if that row is
         * playing, and removes the row from data and from dExisting by id, so a later setData
         * merge does not bring it back. It then deletes the file on disk and clears the
         * container's path, size and saved flag once the delete succeeds.
         */
        void deleteFile(RMVCont cont, int p) {
            if (selectedTracks.containsValue(cont)) {

                if (p == playing_track) {
                    playing_track = -1;
                    stopAll();
                    mediaPlayer = new MediaPlayer();
                    stop0_play1_pause2 = 0;
                }

                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).vm.id == cont.vm.id) {
                        data.remove(i);
                        break;
                    }
                }

                for (int i = 0; i < dExisting.size(); i++) {
                    if (dExisting.get(i).vm.id == cont.vm.id) {
                        dExisting.remove(i);
                        break;
                    }
                }

                if (cont.path != null) {
                    File f = new File(cont.path);
                    if (f.exists()) {
                        if (f.delete()) {
                            cont.path = null;
                            cont.downloaded = false;
                            cont.size = 0;
                        }
                    }


                    for (RMVCont tc : selectedTracks.values()) {
                        if (tc != null) {
                            if (tc.vm.id == cont.vm.id) {
                                selectedTracks.remove(tc);
                                break;
                            }
                        }
                    }
                }
            }
        }

        /**
         * Deletes the files of every given container but keeps their rows in the list, then clears
         * the whole selection. Playback is stopped first if the playing position is among the
         * keys.
         */
        void deleteFiles(HashMap<Integer, RMVCont> selected) {

            if (selected.containsKey(playing_track)) {
                playing_track = -1;
                stopAll();
                mediaPlayer = new MediaPlayer();
                stop0_play1_pause2 = 0;
            }

            for (RMVCont cont : selected.values()) {

                if (cont.path != null) {
                    File f = new File(cont.path);
                    if (f.exists()) {
                        if (f.delete()) {
                            cont.path = null;
                            cont.downloaded = false;
                            cont.size = 0;
                        }
                    }
                }
            }

            clearSelected();
        }

        /**
         * Empties the selection map; the row highlights change on the next bind.
         */
        void clearSelected() {
            if (selectedTracks != null) {
                selectedTracks.clear();
            }
        }

        /**
         * Listener with two no-op overloads; the adapter stores the two instances given to its
         * constructor.
         */
        class ActionListener {
            public void action(int position, Object vn) {

            }

            public void action(int position, Object vn, Object o) {

            }
        }

        /**
         * Cached row views stored as the row's tag. The fragment's click handlers read it back to
         * change the selection highlight.
         */
        class VNHolder {
            TextView vm_cell_tv_number;
            TextView vm_cell_tv_date;
            TextView vm_cell_tv_country;
            TextView vm_cell_tv_time;
            TextView vm_cell_saved;
            View lcvm_new_message;
            SeekBar lc_vm_seekBar;
            ProgressBar lc_vm_pb;
            LinearLayout lc_vm_ll_buttons;
            Button lc_vm_btn_play, lc_vm_btn_stop;
            LinearLayout lc_vm_selectable_ll_imit;
        }

        /**
         * Runs on its own thread and polls the player every 200 ms while it plays, posting the
         * position and duration to the seek bar so the change happens on the main thread. It ends
         * when stop is called, or when the sleep is interrupted, which lands in the catch. The
         * flag is atomic because it is set from the main thread and read on the poller thread.
         */
        private class MediaObserver implements Runnable {
            private AtomicBoolean stop = new AtomicBoolean(false);
            SeekBar sb;
            MediaPlayer mediaPlayer;

            public MediaObserver(SeekBar sb, MediaPlayer mediaPlayer) {
                this.sb = sb;
                this.mediaPlayer = mediaPlayer;
            }

            public void stop() {
                stop.set(true);
            }

            @Override
            public void run() {
                try {
                    while (!stop.get()) {

                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) {
                                final int p = mediaPlayer.getCurrentPosition();
                                final int max = mediaPlayer.getDuration();

                                sb.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        sb.setMax(max);
                                        sb.setProgress(p);
                                    }
                                });
                            }
                        }

                        Thread.sleep(200);
                    }
                } catch (Exception ex) {
                    Timber.e(ex, "MediaObserver > run()");
                }
            }
        }


    }

    /**
     * One list row: the voice-mail data, the local file path (null when not on disk), its size in
     * bytes, and whether a saved copy exists.
     */
    public static class RMVCont {
        ResponceVoiceMail vm;
        String path;
        long size;
        boolean downloaded = false;
    }
}
