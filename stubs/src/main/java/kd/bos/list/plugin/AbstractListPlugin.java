// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.list.plugin;

import kd.bos.form.events.AfterQueryOfExportEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.list.events.ListRowClickListener;

/**
 * The base of list plug-ins.
 */
public abstract class AbstractListPlugin extends AbstractFormPlugin implements ListRowClickListener {
    /**
     * Fired each time a list of the view loads its rows: the filters added restrict them.
     */
    public void setFilter(SetFilterEvent e) {
    }

    public void afterQueryOfExport(AfterQueryOfExportEvent e) {
    }

    @Override
    public void listRowClick(ListRowClickEvent evt) {
    }
}
