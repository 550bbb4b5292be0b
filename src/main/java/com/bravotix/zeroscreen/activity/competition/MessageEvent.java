package com.bravotix.zeroscreen.activity.competition;

/**
 * An event between the competition pages: go to the teams to follow, or a team's follow state
 * changed (Refresh from a sport's list, RefreshOther from the followed list).
 */
public class MessageEvent {
    public enum Message {
        GoToFollow,
        Refresh,
        RefreshOther
    }

    public final Message message;
    /** 1 when the team is now followed, else 0. */
    public final int isFollowed;
    public final int teamId;

    public MessageEvent(Message message) {
        this(message, 0, -1);
    }

    public MessageEvent(Message message, int isFollowed, int teamId) {
        this.message = message;
        this.isFollowed = isFollowed;
        this.teamId = teamId;
    }
}
