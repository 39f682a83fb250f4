/*
 * A handler list reused across dispatches, with a flag that marks it busy so nested dispatches
 * take a fresh list.
 */
package com.uc.nezha.base.event;

import java.util.ArrayList;

public class CandidatorList extends ArrayList<EventHandler> {
    private boolean useing = false;

    public boolean isUseing() {
        return this.useing;
    }

    public void setUseing(boolean z) {
        this.useing = z;
    }
}
