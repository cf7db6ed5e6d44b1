package com.sankuai.xm.imui.session;

/**
 * What a chat page is made of; the app's provider gives its own fragment.
 */
public class SessionProvider {
    public SessionFragment createSessionFragment() {
        return new SessionFragment();
    }
}
