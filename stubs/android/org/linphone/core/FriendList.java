// Stand-in for the SIP/VoIP engine's FriendList.
package org.linphone.core;

import java.util.ArrayList;
import java.util.List;

public class FriendList {
    final List<Friend> friends = new ArrayList<>();

    public void addFriend(Friend friend) {
        friends.add(friend);
    }
}
