// Stand-in for the Bonita 4 client API: when an activity started and ended.
package org.ow2.bonita.facade.runtime;

import java.util.Date;

public class ActivityBody {
    Date startedDate;
    Date endedDate;

    public Date getStartedDate() { return startedDate; }
    public Date getEndedDate() { return endedDate; }
}
