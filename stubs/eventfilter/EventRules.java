// Stand-in for the renamed analytics event rules: the origins, events and parameters whose events
// are not sent. They start empty; whoever configures the rules adds to them.
package eventfilter;

import java.util.HashSet;
import java.util.Set;

import collect.IndexedList;

public final class EventRules {
    public static final Set<String> EXCLUDED_ORIGINS = new HashSet<>();
    public static final Set<String> EXCLUDED_EVENTS = new HashSet<>();
    public static final IndexedList EXCLUDED_PARAMS = new IndexedList();

    private EventRules() {
    }
}
