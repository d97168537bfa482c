/*
 * Keeps the last play state and track title that the music player broadcast, shows them on the bar
 * and forwards them to an optional StateChangeListener. Button presses go out to the player as
 * broadcast commands. Buttons are looked up once inflation finishes. Each registMusicStateListener
 * call should be followed by an unRegistMusicStateListener call on the same view, and registed
 * records which of the two ran last.
 */
package com.caldalin.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvedor.iphone5.ios6.R;

/**
 * The lock screen's music bar. It follows the music player's state broadcasts (track title,
 * playing or paused) and sends the player its service commands: play/pause, previous and next;
 * holding previous or next repeats the command.
 */
public class MusicController extends LinearLayout implements View.OnClickListener, OnRepeatListener {

    /**
     * These are the actions and extras of the stock music player's broadcasts. The first two are
     * listened for, and SERVICECMD carries a command whose name travels in the CMDNAME extra.
     */
    static final String META_CHANGED = "com.android.music.metachanged";
    static final String PLAYSTATE_CHANGED = "com.android.music.playstatechanged";
    static final String SERVICECMD = "com.android.music.musicservicecommand";
    static final String CMDNAME = "command";
    static final String CMDTOGGLEPAUSE = "togglepause";
    static final String CMDPREVIOUS = "previous";
    static final String CMDNEXT = "next";

    /**
     * Milliseconds between repeats while previous or next is held; it is passed to both repeating
     * buttons.
     */
    private static final long REPEAT_DELAY = 500;

    /**
     * Callers can check this before unregistering, since unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    boolean registed;

    private StateChangeListener mListener;
    private RepeatingImageButton mPrev;
    private ImageButton mPause;
    private RepeatingImageButton mNext;
    private TextView mTrackName;
    private boolean mPlaying;
    private String mTrack;

    private final BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without "playing" keeps the current value, and one without "track" keeps
            // the old title, so a partial update leaves the other field as it was.
            mPlaying = intent.getBooleanExtra("playing", mPlaying);
            if (intent.hasExtra("track")) {
                mTrack = intent.getStringExtra("track");
            }
            requestRefreshStatus();
        }
    };

    public MusicController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation ends, so the lookups happen here. The views with ids
        // prev and next must be RepeatingImageButtons, or these casts fail.
        mPrev = (RepeatingImageButton) findViewById(R.id.prev);
        mPause = (ImageButton) findViewById(R.id.pause);
        mNext = (RepeatingImageButton) findViewById(R.id.next);
        mTrackName = (TextView) findViewById(R.id.trackname);
        mPrev.setOnClickListener(this);
        mPause.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mPrev.setRepeatListener(this, REPEAT_DELAY);
        mNext.setRepeatListener(this, REPEAT_DELAY);
    }

    public void setStateChangeListener(StateChangeListener listener) {
        mListener = listener;
    }

    public void registMusicStateListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(META_CHANGED);
        filter.addAction(PLAYSTATE_CHANGED);
        // The receiver is registered on this view's context, so unregistering must also go through
        // this view.
        getContext().registerReceiver(mStateReceiver, filter);
        registed = true;
    }

    public void unRegistMusicStateListener() {
        getContext().unregisterReceiver(mStateReceiver);
        registed = false;
    }

    /** Shows the last state the player reported and passes it on to the listener. */
    public void requestRefreshStatus() {
        // Before any broadcast, mTrack is null and mPlaying is false, so the bar shows no title
        // and the play icon.
        mTrackName.setText(mTrack);
        mPause.setImageResource(mPlaying ? R.drawable.music_controller_btn_pause : R.drawable.music_controller_btn_play);
        if (mListener != null) {
            mListener.stateChanged(mPlaying, mTrack);
        }
    }

    private void sendCommand(String command) {
        // For example, a press on next broadcasts SERVICECMD with command=next.
        getContext().sendBroadcast(new Intent(SERVICECMD).putExtra(CMDNAME, command));
    }

    public void onClick(View view) {
        // Clicks are matched by identity against the stored buttons; any other view, here mPause,
        // toggles play.
        if (view == mPrev) {
            sendCommand(CMDPREVIOUS);
        } else if (view == mNext) {
            sendCommand(CMDNEXT);
        } else {
            sendCommand(CMDTOGGLEPAUSE);
        }
    }

    /** While previous or next is held, each repeat skips one more track. */
    public void onRepeat(View view, long duration, int totalCount) {
        // The button reports -1 when it is let go, and that last report sends nothing, so
        // releasing does not skip an extra track.
        if (totalCount >= 0) {
            sendCommand(view == mPrev ? CMDPREVIOUS : CMDNEXT);
        }
    }
}
