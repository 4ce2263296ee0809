/*
 * Registers SIP contacts as presence friends in the VoipManager core and publishes the user's own
 * presence state. Contacts come either from the ContactService, which must be given through
 * setContactService before the no-argument addFriendsToPresence, or from a list passed in. In both
 * paths the work runs on the RxJava io scheduler, so the call returns before any friend is added.
 * Each phone number with a SIP string is turned into an address and looked up as a friend in the
 * core. setPresenceStatus builds a presence model from a PresenceStatus and keeps it in a field,
 * so a later Unknown status publishes it again.
 */
package com.calratia.mobilesoftphone.quickcall.voip;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Contact;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PhoneNumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.VoipManager;

import java.util.ArrayList;
import java.util.List;

import org.linphone.core.Address;
import org.linphone.core.CoreException;
import org.linphone.core.Friend;
import org.linphone.core.FriendList;
import org.linphone.core.PresenceActivity;
import org.linphone.core.PresenceBasicStatus;
import org.linphone.core.PresenceModel;

import rx.Single;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/*
  *                  //***** depreciated
 */

@Deprecated
public class PresenceManager {

    /**
     * Shared instance, created lazily by getInstance and never reset.
     */
    private static PresenceManager instance = null;

    private ContactService contactService;

    /**
     * Holds the last model built by setPresenceStatus, and is handed to the core again when a
     * status falls to the default branch.
     */
    PresenceModel presenceModel;

    private static final String TAG = "PresenceManager";

    protected PresenceManager() {
    }

    @Deprecated
    public static PresenceManager getInstance() {
        // Created on the first call; every later call returns the same object.
        if (instance == null) {
            instance = new PresenceManager();
        }
        return instance;
    }

    @Deprecated
    public void addFriendsToPresence() {
        // contactService starts null, so this throws NullPointerException at once if
        // setContactService was not called first.
        contactService.networkContacts()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .onErrorReturn(new Func1<Throwable, List<Contact>>() {
                    @Override
                    public List<Contact> call(Throwable throwable) {

                        return new ArrayList<Contact>();
                    }
                })
                .subscribe(new Action1<List<Contact>>() {
                    @Override
                    public void call(List<Contact> inNetworkMethods) {
                        // Only numbers whose sip() is non-null are looked at; each one is handled
                        // on its own.
                        for (Contact contact : inNetworkMethods) {
                            for (PhoneNumber contactNumber : contact.phoneNumbers()) {
                                String sip = contactNumber.sip();
                                if (sip != null) {
                                    try {
                                        Address addr = VoipManager.getmLC().createAddress(sip);
                                        // An address the core already knows as a friend is left
                                        // alone, and only unknown addresses get a new friend.
                                        Friend newFriend = VoipManager.getmLC().findFriend(addr);

                                        // we didn't find a friend - so create a new one
                                        if (newFriend == null) {
                                            VoipManager.getmLC().addFriend(VoipManager.getmLC().createFriendWithAddress(sip));
                                        }

                                    } catch (Exception e) {
                                        System.err.println("NumberParseException was thrown: " + e.toString());
                                    }
                                }
                            }
                        }
                    }
                });
    }

    public void addFriendsToPresence(List<Contact> networkContacts) throws CoreException {

        // The given list is wrapped in a Single and handled on the io scheduler, so the method
        // returns before the core is touched.
        Single.just(networkContacts)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .onErrorReturn(new Func1<Throwable, List<Contact>>() {
                    @Override
                    public List<Contact> call(Throwable throwable) {

                        return new ArrayList<Contact>();
                    }
                })
                .subscribe(new Action1<List<Contact>>() {
                    @Override
                    public void call(List<Contact> inNetworkMethods) {
                        for (Contact contact : inNetworkMethods) {
                            for (PhoneNumber contactNumber : contact.phoneNumbers()) {
                                String sip = contactNumber.sip();
                                // Unlike the contact-service path, empty SIP strings are skipped
                                // here as well as null ones.
                                if (sip != null && sip.length() != 0) {
                                    try {
                                        Address addr = VoipManager.getmLC().createAddress(sip);
                                        // A fresh list is made for each number and is used only to
                                        // pass an existing friend to removeFriendList below.
                                        FriendList friendList = VoipManager.getmLC().createFriendList();
                                        Friend newFriend = VoipManager.getmLC().findFriend(addr);

                                        // we found a friend - so remove them from the list and delete
                                        if (newFriend != null) {
                                            friendList.addFriend(newFriend);
                                            VoipManager.getmLC().removeFriendList(friendList);
                                            newFriend = null;
                                        }

                                        if (newFriend == null) {
                                            VoipManager.getmLC().addFriend(VoipManager.getmLC().createFriendWithAddress(sip));
                                        }

                                    } catch (Throwable e) {
                                        System.err.println("NumberParseException was thrown: " + e.toString());
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Offline publishes a closed basic status, Online maps to activity type Other, and OnThePhone
     * maps to OnThePhone.
     * Unknown falls to default and reapplies the previous presenceModel, which is null if none was
     * ever set.
     */
    public void setPresenceStatus(PresenceManager.PresenceStatus status) {

        // For example, OnThePhone builds a model with activity type OnThePhone and a null second
        // argument, stores it in presenceModel, and the call after the switch publishes it.
        switch (status) {
            case Offline:
                presenceModel = VoipManager.getmLC().createPresenceModel();
                presenceModel.setBasicStatus(PresenceBasicStatus.Closed);
                break;
            case Online:
                presenceModel = VoipManager.getmLC().createPresenceModelWithActivity(PresenceActivity.Type.Other, null);
                break;
            case OnThePhone:
                presenceModel = VoipManager.getmLC().createPresenceModelWithActivity(PresenceActivity.Type.OnThePhone, null);
                break;
            default:
                break;
        }

        // Runs for every status, including the default branch, so the core receives whatever
        // presenceModel holds at this point.
        VoipManager.getmLC().setPresenceModel(presenceModel);
    }

    public void setContactService(ContactService contactService) {
        this.contactService = contactService;
    }

    /**
     * Unknown is the only constant without a case of its own in setPresenceStatus.
     */
    public enum PresenceStatus {
        Unknown,
        Offline,
        Online,
        OnThePhone
    }
}
