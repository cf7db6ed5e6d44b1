// Stand-in for the shark push SDK (outside code: long-link push client of a server that cannot be
// had here): only the strategy type that PushConfig names.
package com.dianping.sharkpush;

public class SharkPush {
    public enum Strategy {
        DEFAULT, PARALLEL
    }
}
