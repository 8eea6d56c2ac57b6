// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.androidlib.util;

import java.util.ArrayList;
import java.util.List;

public class ListenerList {
    private final List<IListener> listeners = new ArrayList<>();
    public synchronized void add(IListener l) { if (l != null && !listeners.contains(l)) listeners.add(l); }
    public synchronized void remove(IListener l) { listeners.remove(l); }
    public synchronized IListener[] getAll() { return listeners.toArray(new IListener[0]); }
}
