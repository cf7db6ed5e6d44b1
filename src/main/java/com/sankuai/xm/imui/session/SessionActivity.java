/*
 * Hosts one chat. It takes the session and provider that IMUIManager holds for the page being
 * opened, and asks the provider for the fragment, using a default provider when none is set. The
 * fragment goes into the page's only frame, and without a session the page closes at once.
 */
package com.sankuai.xm.imui.session;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.ui.IMUIManager;

/**
 * The chat page: shows the fragment of the provider that opened it (IMUIManager.openSession) for its session.
 */
public class SessionActivity extends FragmentActivity {
    private SessionFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionId sessionId = IMUIManager.getInstance().getOpeningSession();
        SessionProvider provider = IMUIManager.getInstance().getOpeningProvider();
        FrameLayout content = new FrameLayout(this);
        // The fragment transaction below targets this id.
        content.setId(android.R.id.custom);
        setContentView(content);
        if (sessionId == null) {
            finish();
            return;
        }
        fragment = (provider == null ? new SessionProvider() : provider).createSessionFragment();
        fragment.setSessionId(sessionId);
        // commitNow runs the transaction at once instead of queueing it.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.custom, fragment).commitNow();
    }

    public SessionFragment getSessionFragment() {
        return fragment;
    }
}
