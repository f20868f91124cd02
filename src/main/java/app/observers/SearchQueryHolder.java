/*
 * A single shared Observable holding the current search text, empty at start; setQuery replaces it
 * and notifies observers, who read it back through getQuery.
 */
package app.observers;

import java.util.Observable;

public class SearchQueryHolder extends Observable {
    private static final SearchQueryHolder INSTANCE = new SearchQueryHolder();
    private String query = "";

    public static SearchQueryHolder getInstance() {
        return INSTANCE;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
        setChanged();
        notifyObservers();
    }
}
