/*
 * Checks the order and content of the calls SearchView makes to a SearchCallback. Text set before
 * the edit box has focus produces no events. Once it is focused, typing starts a search and
 * reports the filtered items. cancel() then reports the empty key with every item, ends the search
 * and leaves isSearching false.
 */
package com.cymetro.wankasportwristlet.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;

import com.cymetro.wankasportwristlet.R;
import com.cymetro.wankasportwristlet.WankaTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(WankaTestRunner.class)
public class SearchViewTest {

    /**
     * A searchable item that matches when SearchView.containString accepts its name for the key.
     * Its toString gives the bare name, so the result lists print as "[apple, grape]".
     */
    static class Item implements SearchView.Searchable {
        final String name;

        Item(String name) {
            this.name = name;
        }

        @Override
        public boolean isContainKey(String key) {
            return SearchView.containString(key, name);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    @Test
    public void filtersWhileSearchingAndCancelEndsTheSearch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new SearchView(activity));
        final List<String> events = new ArrayList<>();
        List<Item> items = Arrays.asList(new Item("apple"), new Item("grape"), new Item("pear"));
        SearchView view = SearchView.simple(activity, items, new SearchView.SearchCallback<Item>() {
            public void doSearch(String key) {
            }

            public void changeSearch(List<Item> result, String key) {
                events.add(key + "=" + result);
            }

            public void endSearch(SearchView searchLayout) {
                events.add("end");
            }

            public void startSearch(SearchView searchLayout) {
                events.add("start");
            }
        });
        EditText edit = activity.findViewById(R.id.search_context_edt);

        // These two changes come before requestFocus and must leave no event in the list.
        edit.setText("p");
        edit.setText("");
        edit.requestFocus();
        edit.setText("ap");
        view.cancel();

        // "ap" keeps apple and grape, whose names contain it, but drops pear. The cancel shows up
        // as the empty key with all three items, followed by "end".
        assertEquals(Arrays.asList("start", "ap=[apple, grape]", "=[apple, grape, pear]", "end"), events);
        assertFalse(view.isSearching());
    }
}
