// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.list.events;

import java.util.EventObject;

/**
 * Told when a person pages a BillList (the source).
 */
public interface PagerClickListener {
    void pagerClick(EventObject e);
}
