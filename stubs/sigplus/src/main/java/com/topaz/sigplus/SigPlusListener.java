// Stand-in for the signature-pad driver: the pad's listener. The stand-in sends only
// handleNewTabletData, once per pen point drawn with the mouse.
package com.topaz.sigplus;

import java.util.EventListener;

public interface SigPlusListener extends EventListener {

    void handleTabletTimerEvent(SigPlusEvent0 evt);

    void handleNewTabletData(SigPlusEvent0 evt);

    void handleKeyPadData(SigPlusEvent0 evt);
}
