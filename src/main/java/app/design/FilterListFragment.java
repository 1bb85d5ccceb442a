/*
 * Keeps a list of title/text filter pairs in entries, shown through a HighlightListAdapter below a
 * header row, and lets the user select, add and remove pairs. Clicking a row records its index for
 * the remove button and marks that entry alone as visible. The export button serializes entries
 * into AppGlobals.themeManager.userId and calls ChatUtils.sendSettings. loadEntries parses that
 * same string back into entries, so both sides must use the two separators in the same roles.
 */
package app.design;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.beltario.materialroundbutton.MaterialButton;

import java.util.ArrayList;
import java.util.regex.Pattern;

import app.ui.HighlightListAdapter;
import app.chat3.AppGlobals;
import app.chat3.ChatUtils;
import app.chat3.StatusInfo;
import com.mirolio.mobile.R;

public class FilterListFragment extends Fragment {
    private View rootView;
    public HighlightListAdapter adapter;

    public ArrayList<StatusInfo> entries = new ArrayList<>();

    MaterialButton addButton;
    MaterialButton removeButton;
    MaterialButton exportButton;

    private ListView listView;
    private EditText firstInput;
    private EditText secondInput;
    /**
     * Index into entries of the last clicked row, or -1 when nothing is selected; the remove
     * handler reads it and then resets it to -1.
     */
    private int selectedIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.input_filter_layout, container, false);

        listView = rootView.findViewById(R.id.filter_list);

        // The header reuses the row layout and takes list position 0, which shifts every entry
        // down by one position.
        ViewGroup header = (ViewGroup) getLayoutInflater().inflate(
                R.layout.highlight_item_layout, listView, false);
        listView.addHeaderView(header);

        firstInput = rootView.findViewById(R.id.filter_input_one);
        secondInput = rootView.findViewById(R.id.filter_input_two);

        addButton = rootView.findViewById(R.id.add_filter);
        removeButton = rootView.findViewById(R.id.remove_filter);
        exportButton = rootView.findViewById(R.id.export_filter);

        adapter = new HighlightListAdapter(entries, inflater.getContext());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // header - fix selection
                selectedIndex = position - 1;
                if (selectedIndex < 0) {
                    return;
                }

                StatusInfo si = entries.get(selectedIndex);
                // Clearing every flag first leaves exactly one entry marked visible, the clicked
                // one.
                for (StatusInfo sio : entries) {
                    sio.visible = false;
                }
                si.visible = true;

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                Log.i("Filter clicked is ", si.title + " " + si.text);

            }
        });

        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppGlobals.currentUser.isAdminMode()) {
                    String settings = "";

                    // Each pair becomes title, separatorSi, text, separatorSo; for pairs (a,b) and
                    // (c,d) the string is a+Si+b+So+c+Si+d+So, the shape loadEntries splits back.
                    for (StatusInfo sio : entries) {
                        settings += (sio.title + AppGlobals.separatorSi
                                + sio.text + AppGlobals.separatorSo);
                    }

                    AppGlobals.themeManager.userId = settings;
                    ChatUtils.sendSettings();
                }
            }
        });

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatusInfo selectedFilter = null;
                try {
                    // With selectedIndex at -1 or past the end, get throws; the catch leaves
                    // selectedFilter null, so nothing is removed.
                    selectedFilter = entries.get(selectedIndex);
                } catch (IndexOutOfBoundsException ioobe) {
                    // ignore
                }

                if (selectedFilter != null) {
                    adapter.remove(selectedFilter);
                }

                // Reset so that a second press without a new selection removes nothing.
                selectedIndex = -1;
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String filterOne = firstInput.getText().toString();
                String filterTwo = secondInput.getText().toString();


                if (filterOne.length() < 3 || filterTwo.length() < 3) {
                    Toast.makeText(getContext(), getString(R.string.filter_too_short), Toast.LENGTH_LONG).show();
                    return;
                }

                // check item
                for (StatusInfo si : entries) {
                    // A pair is refused if either half matches an existing entry, ignoring case:
                    // with (Spam, Ham) stored, both (spam, x12) and (foo, HAM) are rejected.
                    if (si.title.equalsIgnoreCase(filterOne) ||
                            si.text.equalsIgnoreCase(filterTwo)) {
                        Toast.makeText(getContext(), getString(R.string.filter_not_added), Toast.LENGTH_LONG).show();

                        return;
                    }
                }

                StatusInfo newItem = new StatusInfo();
                newItem.title = filterOne;
                newItem.text = filterTwo;
                // New entries start unselected, and the input fields keep their text.
                newItem.visible = false;

                entries.add(newItem);

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            }
        });

        return rootView;
    }

    /**
     * Rebuilds entries from themeManager.userId. Nothing changes when the session is not allowed
     * (the last field of the Login packet is not "1").
     */
    public void loadEntries() {
        if (!AppGlobals.preferences.allowed) {
            return;
        }

        // Pattern.quote makes the separators literal, so regex metacharacters split correctly;
        // String.split also drops trailing empty pieces, such as the one after the final
        // separatorSo.
        String[] list = AppGlobals.themeManager.userId.split(Pattern.quote(AppGlobals.separatorSo));

        entries.clear();

        for (String aList : list) {
            // Skips empty pieces, such as the one between two adjacent separatorSo.
            if (aList.length() < 1)
                continue;

            String[] item = aList.split(Pattern.quote(AppGlobals.separatorSi));

            StatusInfo si = new StatusInfo();

            try {

                // A piece without separatorSi yields one element, so item[1] throws and that piece
                // is logged and skipped; parts past the second are ignored. Loaded entries keep
                // whatever visible value a new StatusInfo starts with.
                si.title = item[0];
                si.text = item[1];

                entries.add(si);

            } catch (ArrayIndexOutOfBoundsException e) {
                Log.e("Error on filter", e.getMessage());
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
