// Stand-in for the signature-pad driver: the event that the pad sends, here for a mouse point.
package com.topaz.sigplus;

import java.util.EventObject;

public class SigPlusEvent0 extends EventObject {

    public SigPlusEvent0(Object source) {
        super(source);
    }
}
