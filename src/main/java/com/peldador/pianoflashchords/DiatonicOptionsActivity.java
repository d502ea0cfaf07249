/*
 * Lets the user choose which keys, and which of the seven diatonic chords and the inversion option
 * in each key, are selected, by editing the Key objects in the shared list Key.up.loadedKeys in
 * place. onCreate wires up the column checkboxes, the two buttons and a fling detector.
 * displayListView then stores cloned copies of every key in holdKeysList before the adapter shows
 * the live list. Row and column checkboxes write straight into the Key flags, and a chord column
 * changes only for rows whose key checkbox is selected. Saving points up.loadedKeys at the
 * adapter's list and calls Key's save routines; returning copies the stored clones back into the
 * list, and any fling opens DisplayDiatonicKeys with a major or minor chart chosen from the
 * horizontal direction.
 */
package com.peldador.pianoflashchords;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/*
	Guide to the activity for the settings for diatonic chord recall:
		-> a listview.
		-> each row shows a key and its associated chords
		-> at top, one checkbox for each column to select/remove all in that column
		-> User can check and uncheck diatonic chords, chords w/ inversion
		-> Order of columns:
			- key
			- chord 1 = I
			- chord 2 = ii chord
			- chord 3 = iii chord
			- chord 4 = IV chord
			- chord 5 = V chord
			- chord 6 = vi chord
			- chord 7 = viio chord
			- Inversion
		-> Save and return keeps the selections; return alone restores the selections
			held when the activity was opened.
		-> A swipe opens the chart of the diatonic chords.
*/
public class DiatonicOptionsActivity extends Activity
{
    SharedPreferences preferences;

    /**
     * Created in displayListView during onCreate; the checkAll methods ask it to redraw only when
     * it is set. Its keyList is what processSaveAndReturnButtonClick installs as the shared list.
     */
    MyCustomAdapter dataAdapter = null;
    /**
     * Shared through the static Key.up; its loadedKeys list is read and changed here, and both
     * button handlers change what it holds before finishing.
     */
    UserPreferences up = Key.up;

    private View.OnTouchListener gestureListener;
    private GestureDetector gestureDetector;

    // These checkboxes select all in a column, as in select the chord in column 1 of all the rows.
    CheckBox cbAll;
    CheckBox cbAll1;
    CheckBox cbAll2;
    CheckBox cbAll3;
    CheckBox cbAll4;
    CheckBox cbAll5;
    CheckBox cbAll6;
    CheckBox cbAll7;
    CheckBox cbAllInv;
    CheckBox cbInv;

    /**
     * Static, so the stored copies survive the activity being destroyed and recreated, when
     * displayListView leaves them alone. It holds the keys as they were when the screen was first
     * opened, for processReturnButtonClick to restore.
     */
    static List<Key> holdKeysList = new ArrayList<Key>();

    private LinearLayout layout;
    private TextView selectionTextView;

    private Key holdKey;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diatonic_options_layout);

        // Feeds the fling handler below; it only sees the events that gestureListener passes to
        // it.
        gestureDetector = new GestureDetector(this, new SwipeGestureDetector());

        gestureListener = new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                gestureDetector.onTouchEvent(event);
                // Returning true claims the touch from its first down event, so the layout keeps
                // getting the rest of the gesture and the detector can recognise a fling.
                return true;
            }
        };

        layout = (LinearLayout) findViewById(R.id.diatonic_chords_parent_layout);
        layout.setOnTouchListener(gestureListener);

        // Must run before any checkbox is used: it stores the copies of the keys before anything
        // edits them, and it creates dataAdapter.
        displayListView(savedInstanceState);

        Button saveAndReturn = (Button) findViewById(R.id.getchoices);
        Button returnOnly = (Button) findViewById(R.id.returnonly);

        // Select all checkbox - first column

        cbAll = (CheckBox) findViewById(R.id.checkBoxAll);
        // A click listener rather than a checked-change one, so it runs only on a user tap; the
        // setChecked calls inside checkAll on the other column boxes therefore don't start
        // checkAll1 and the rest.
        cbAll.setOnClickListener((new View.OnClickListener()
        {
            public void onClick(View v)
            {
                checkAll(cbAll.isChecked());
            }
        }));

        // All checkbox - chord #1
        cbAll1 = (CheckBox) findViewById(R.id.checkBoxAll1);
        cbAll1.setOnClickListener((new View.OnClickListener()
        {
            public void onClick(View v)
            {
                checkAll1(cbAll1.isChecked());
            }
        }));

        // All checkbox - chord #2
        cbAll2 = (CheckBox) findViewById(R.id.checkBoxAll2);
        cbAll2.setOnClickListener((new View.OnClickListener()
        {
            public void onClick(View v)
            {
                checkAll2(cbAll2.isChecked());
            }
        }));

        // All checkbox - chord #3
        cbAll3 = (CheckBox) findViewById(R.id.checkBoxAll3);
        cbAll3.setOnClickListener((new View.OnClickListener()
        {
            public void onClick(View v)
            {
                checkAll3(cbAll3.isChecked());
            }
        }));

        // All checkbox - chord #4
        cbAll4 = (CheckBox) findViewById(R.id.checkBoxAll4);
        cbAll4.setOnClickListener((new View.OnClickListener()
        {
            public void onClick(View v)
            {
                checkAll4(cbAll4.isChecked());
            }
        }));

        // All checkbox - chord #5
        cbAll5 = (CheckBox) findViewById(R.id.checkBoxAll5);
        cbAll5.setOnClickListener((new View.OnClickListener()
        {
            public void onClick(View v)
            {
                checkAll5(cbAll5.isChecked());
            }
        }));

        // All checkbox - chord #6
        cbAll6 = (CheckBox) findViewById(R.id.checkBoxAll6);
        cbAll6.setOnClickListener((new View.OnClickListener()
        {
            public void onClick(View v)
            {
                checkAll6(cbAll6.isChecked());
            }
        }));

        // All checkbox - chord #7
        cbAll7 = (CheckBox) findViewById(R.id.checkBoxAll7);
        cbAll7.setOnClickListener((new View.OnClickListener()
        {
            public void onClick(View v)
            {
                checkAll7(cbAll7.isChecked());
            }
        }));

        // All checkbox - inversions
        cbAllInv = (CheckBox) findViewById(R.id.checkBoxAllInv);
        cbAllInv.setOnClickListener((new View.OnClickListener()
        {
            public void onClick(View v)
            {
                checkAllInv(cbAllInv.isChecked());
            }
        }));

        saveAndReturn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                processSaveAndReturnButtonClick();
            }
        });

        // Leaves without saving; the edits already written into the shared Key objects are undone
        // by restoring the stored copies.
        returnOnly.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                processReturnButtonClick();
            }
        });

    }


    public void checkAll(Boolean val)
    {
        // Un-check the other checkboxes at the top if this one is being un-checked.
        if (val == false)
        {
            // setChecked here only changes the marks on the column boxes and doesn't call their
            // click listeners, so the Key flags are cleared in the loop below instead.
            cbAll1.setChecked(false);
            cbAll2.setChecked(false);
            cbAll3.setChecked(false);
            cbAll4.setChecked(false);
            cbAll5.setChecked(false);
            cbAll6.setChecked(false);
            cbAll7.setChecked(false);
            cbAllInv.setChecked(false);
        }
        for (int i=0; i < up.loadedKeys.size(); i++)
        {
            up.loadedKeys.get(i).setCbKeySelected(val);

            // If un-checking all rows for the keys, all chord selections are un-checked too.

            if (val == false)
            {
                up.loadedKeys.get(i).setCb1Selected(false);
                up.loadedKeys.get(i).setCb2Selected(false);
                up.loadedKeys.get(i).setCb3Selected(false);
                up.loadedKeys.get(i).setCb4Selected(false);
                up.loadedKeys.get(i).setCb5Selected(false);
                up.loadedKeys.get(i).setCb6Selected(false);
                up.loadedKeys.get(i).setCb7Selected(false);
                up.loadedKeys.get(i).setCbInvSelected(false);
            }
        }
        // Makes the list re-bind its visible rows through getView, which copies the changed Key
        // flags onto the checkboxes; the null check covers a call made before displayListView has
        // created the adapter.
        if(dataAdapter != null)
            dataAdapter.notifyDataSetChanged();
    }

    /**
     * Sets chord 1 to val only in rows whose key is selected; other rows keep their flag. With C
     * and G selected and D not, checkAll1(true) ticks chord 1 for C and G and leaves D alone.
     * checkAll2 to checkAll7 follow the same rule for their own column.
     */
    public void checkAll1(Boolean val)
    {
        for (int i=0; i < up.loadedKeys.size(); i++)
        {
            if (up.loadedKeys.get(i).isCbKeySelected())
                up.loadedKeys.get(i).setCb1Selected(val);
        }
        if(dataAdapter != null)
            dataAdapter.notifyDataSetChanged();
    }
    public void checkAll2(Boolean val)
    {
        for (int i=0; i < up.loadedKeys.size(); i++)
        {
            if (up.loadedKeys.get(i).isCbKeySelected())
                up.loadedKeys.get(i).setCb2Selected(val);
        }
        if(dataAdapter != null)
            dataAdapter.notifyDataSetChanged();
    }
    public void checkAll3(Boolean val)
    {
        for (int i=0; i < up.loadedKeys.size(); i++)
        {
            if (up.loadedKeys.get(i).isCbKeySelected())
                up.loadedKeys.get(i).setCb3Selected(val);
        }
        if(dataAdapter != null)
            dataAdapter.notifyDataSetChanged();
    }

    public void checkAll4(Boolean val)
    {
        for (int i=0; i < up.loadedKeys.size(); i++)
        {
            if (up.loadedKeys.get(i).isCbKeySelected())
                up.loadedKeys.get(i).setCb4Selected(val);
        }
        if(dataAdapter != null)
            dataAdapter.notifyDataSetChanged();
    }

    public void checkAll5(Boolean val)
    {
        for (int i=0; i < up.loadedKeys.size(); i++)
        {
            if (up.loadedKeys.get(i).isCbKeySelected())
                up.loadedKeys.get(i).setCb5Selected(val);
        }
        if(dataAdapter != null)
            dataAdapter.notifyDataSetChanged();
    }

    public void checkAll6(Boolean val)
    {
        for (int i=0; i < up.loadedKeys.size(); i++)
        {
            if (up.loadedKeys.get(i).isCbKeySelected())
                up.loadedKeys.get(i).setCb6Selected(val);
        }
        if(dataAdapter != null)
            dataAdapter.notifyDataSetChanged();
    }

    public void checkAll7(Boolean val)
    {
        for (int i=0; i < up.loadedKeys.size(); i++)
        {
            if (up.loadedKeys.get(i).isCbKeySelected())
                up.loadedKeys.get(i).setCb7Selected(val);
        }
        if(dataAdapter != null)
            dataAdapter.notifyDataSetChanged();
    }
    /**
     * The inversion column follows the chord columns' rule: a selected row takes val, and an
     * unselected row keeps whatever inversion flag it had.
     */
    public void checkAllInv(Boolean val)
    {
        for (int i=0; i < up.loadedKeys.size(); i++)
        {
            if (up.loadedKeys.get(i).isCbKeySelected())
                up.loadedKeys.get(i).setCbInvSelected(val);
        }
        if(dataAdapter != null)
            dataAdapter.notifyDataSetChanged();
    }

    /**
     * The checkboxes wrote directly into the Key objects of up.loadedKeys, so the edits are
     * already in place. Pointing up.loadedKeys at the adapter's keyList swaps in a second list
     * that holds those same Key objects in the same order. The two flags are set before the two
     * Key calls that follow, and then the screen closes.
     */
    void processSaveAndReturnButtonClick()
    {
        up.loadedKeys = (dataAdapter.keyList);
        Key.bDataChanged = true;
        Key.bCyclingThroughInversions = false;
        Key.getDiatonicPreferences(getApplicationContext());
        Key.saveOptions();
        finish();
    }

    void processReturnButtonClick()
    {
        // The edits went straight into the shared Key objects, so discarding them means replacing
        // every entry with the copies in holdKeysList. Clearing and refilling keeps the same list
        // object, so anything that still holds up.loadedKeys sees the restored keys.
        Key.bDataChanged = false;
        // discard the changes by restoring the copy taken when the list was shown
        up.loadedKeys.clear();
        up.loadedKeys.addAll(holdKeysList);
        finish();
    }

    private void displayListView(Bundle savedInstanceState)
    {

        // A screen recreated, as on rotation, keeps the copy taken when it was first opened.
        if (savedInstanceState == null)
        {
            // holdKeysList is static, so it is emptied first; otherwise a second opening would
            // append a second set of keys after the first.
            holdKeysList.clear();

            // first, make a full, as in CLONED, copy of up.loadedKeys; if the user doesn't save,
            // Key.up.loadedKeys is replaced with this list.

            for (int i=0; i<Key.up.loadedKeys.size(); i++)
            {
                // Rows change Key objects in place, so a list of the same objects would change
                // along with them; each key is copied through Key.cloneKey instead.
                holdKeysList.add(Key.cloneKey(Key.up.loadedKeys.get(i)));
            }
        }

        // The adapter is given the live list. ArrayAdapter takes the row count from it, while the
        // adapter's own keyList, a second list of the same Key objects, supplies each row's Key.
        dataAdapter = new MyCustomAdapter(this,
                R.layout.key_info, up.loadedKeys);
        ListView listView = (ListView) findViewById(R.id.listView1);

        listView.setAdapter(dataAdapter);

        // Only shows the key's name; it changes no selection.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                // When clicked, show a toast with the key name
                Key _key = (Key) parent.getItemAtPosition(position);
                Toast.makeText(getApplicationContext(),
                        "Clicked on : " + _key.sKeyName,
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    private class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Horizontal travel in pixels needed to pick a direction. A fling from x=300 to x=100
            // gives 200, over 20, so the major chart is chosen. From 100 to 300 gives -200, under
            // -20, so minor. From 100 to 110 gives -10, which is neither, so iMajorOrMinor stays
            // 0.
            final int SWIPE_MIN_DISTANCE = 20;
            int iMajorOrMinor = 0; // 0 => major chords, 1 => minor chords

            // right to left swipe
            if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE)
            {
                iMajorOrMinor = 0;
            }
            // left to right swipe
            else if (e1.getX() - e2.getX() < -SWIPE_MIN_DISTANCE)
            {
                iMajorOrMinor = 1;
            }

            // Reached for every fling, including short or vertical ones, which open the major
            // chart; the choice travels in the MajorOrMinor extra that DisplayDiatonicKeys reads.
            Intent newActivity = new Intent(getApplicationContext(), DisplayDiatonicKeys.class);
            Bundle b = new Bundle();
            b.putInt("MajorOrMinor", iMajorOrMinor);
            newActivity.putExtras(b);
            startActivity(newActivity);
            return true;
        }
    }

    /**
     * Binds each Key to a row of one key checkbox and eight option checkboxes, and sends every tap
     * on a row straight into that row's Key.
     */
    private class MyCustomAdapter extends ArrayAdapter<Key>
    {
        /**
         * A separate list, filled once in the constructor with the same Key objects as the list
         * given to super. getView reads rows from it by position, and
         * processSaveAndReturnButtonClick makes it the shared list.
         */
        private ArrayList<Key> keyList = new ArrayList<Key>();

        public MyCustomAdapter(Context context, int textViewResourceId,
                               ArrayList<Key> keyList)
        {
            super(context, textViewResourceId, keyList);
            this.keyList.addAll(keyList);

        }

        /**
         * Caches a row's checkboxes in the row's tag, so recycled rows skip the findViewById
         * lookups.
         */
        private class ViewHolder
        {
            CheckBox key;
            CheckBox cb1, cb2, cb3, cb4, cb5, cb6, cb7, inversion;
        }

        // The next function enables the checkboxes to the right of the key's name
        // if isChecked is true, and disables them otherwise.

        void enableRowOfCheckboxes(ViewHolder holder, boolean isChecked)
        {
            holder.cb1.setEnabled(isChecked);
            holder.cb2.setEnabled(isChecked);
            holder.cb3.setEnabled(isChecked);
            holder.cb4.setEnabled(isChecked);
            holder.cb5.setEnabled(isChecked);
            holder.cb6.setEnabled(isChecked);
            holder.cb7.setEnabled(isChecked);
            holder.inversion.setEnabled(isChecked);
        }

        /**
         * Builds a row, or reuses a recycled one, then copies the Key at position onto it.
         * Listeners are attached only when a row is first inflated and find their Key through each
         * checkbox's tag. The tag is reset on every call, so a recycled row acts on whichever key
         * it currently shows.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            Key _key;

            final CheckBox cb1, cb2, cb3, cb4, cb5, cb6, cb7, cbInversion;

            if (convertView == null)
            {
                LayoutInflater vi = (LayoutInflater) getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.key_info, null);

                holder = new ViewHolder();
                holder.key = (CheckBox) convertView.findViewById(R.id.checkBoxKey);
                holder.cb1 = (CheckBox) convertView.findViewById(R.id.checkBox1);
                holder.cb2 = (CheckBox) convertView.findViewById(R.id.checkBox2);
                holder.cb3 = (CheckBox) convertView.findViewById(R.id.checkBox3);
                holder.cb4 = (CheckBox) convertView.findViewById(R.id.checkBox4);
                holder.cb5 = (CheckBox) convertView.findViewById(R.id.checkBox5);
                holder.cb6 = (CheckBox) convertView.findViewById(R.id.checkBox6);
                holder.cb7 = (CheckBox) convertView.findViewById(R.id.checkBox7);
                holder.inversion = (CheckBox) convertView.findViewById(R.id.checkBoxInv);

                // Final copies of the row's boxes for the listeners below to capture; they stay
                // tied to this row view whether or not it is recycled.
                cb1 = holder.cb1;
                cb2 = holder.cb2;
                cb3 = holder.cb3;
                cb4 = holder.cb4;
                cb5 = holder.cb5;
                cb6 = holder.cb6;
                cb7 = holder.cb7;
                cbInversion = holder.inversion;

                convertView.setTag(holder);

                // Start disabled; the binding at the end of getView sets the real state for the
                // current key.
                holder.cb1.setEnabled(false);
                holder.cb2.setEnabled(false);
                holder.cb3.setEnabled(false);
                holder.cb4.setEnabled(false);
                holder.cb5.setEnabled(false);
                holder.cb6.setEnabled(false);
                holder.cb7.setEnabled(false);
                holder.inversion.setEnabled(false);

                // Checking the key enables the rest of the row; the click listener
                // below also handles un-checking.

                holder.key.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        // Also fires when the binding below calls setChecked(true) on the key box.
                        // Disabling is left to the click listener and to the setEnabled calls in
                        // the binding.
                        if (isChecked)
                        {
                            cb1.setEnabled(true);
                            cb2.setEnabled(true);
                            cb3.setEnabled(true);
                            cb4.setEnabled(true);
                            cb5.setEnabled(true);
                            cb6.setEnabled(true);
                            cb7.setEnabled(true);
                            cbInversion.setEnabled(true);
                        }
                    }
                });

                holder.key.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        CheckBox cb = (CheckBox) v;
                        // The tag is the Key that this row shows now, set on every getView call.
                        Key _key = (Key) cb.getTag();
                        _key.setCbKeySelected(cb.isChecked());
                        cb1.setEnabled(cb.isChecked());
                        // setChecked does not trigger the chord boxes' click listeners, so the
                        // matching Key flags are cleared separately below.
                        cb1.setChecked(false);
                        cb2.setEnabled(cb.isChecked());
                        cb2.setChecked(false);
                        cb3.setEnabled(cb.isChecked());
                        cb3.setChecked(false);
                        cb4.setEnabled(cb.isChecked());
                        cb4.setChecked(false);
                        cb5.setEnabled(cb.isChecked());
                        cb5.setChecked(false);
                        cb6.setEnabled(cb.isChecked());
                        cb6.setChecked(false);
                        cb7.setEnabled(cb.isChecked());
                        cb7.setChecked(false);
                        cbInversion.setEnabled(cb.isChecked());
                        cbInversion.setChecked(false);
                        _key.setCb1Selected(false);
                        _key.setCb2Selected(false);
                        _key.setCb3Selected(false);
                        _key.setCb4Selected(false);
                        _key.setCb5Selected(false);
                        _key.setCb6Selected(false);
                        _key.setCb7Selected(false);
                        _key.setCbInvSelected(false);
                    }
                });

                // Each chord box writes only its own flag of the row's Key, read through the tag;
                // the inversion box below does the same.
                holder.cb1.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        CheckBox cb = (CheckBox) v;
                        Key _key = (Key) cb.getTag();
                        _key.setCb1Selected(cb.isChecked());
                    }
                });

                holder.cb2.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        CheckBox cb = (CheckBox) v;
                        Key _key = (Key) cb.getTag();
                        _key.setCb2Selected(cb.isChecked());
                    }
                });

                holder.cb3.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        CheckBox cb = (CheckBox) v;
                        Key _key = (Key) cb.getTag();
                        _key.setCb3Selected(cb.isChecked());
                    }
                });

                holder.cb4.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        CheckBox cb = (CheckBox) v;
                        Key _key = (Key) cb.getTag();
                        _key.setCb4Selected(cb.isChecked());
                    }
                });

                holder.cb5.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        CheckBox cb = (CheckBox) v;
                        Key _key = (Key) cb.getTag();
                        _key.setCb5Selected(cb.isChecked());
                    }
                });

                holder.cb6.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        CheckBox cb = (CheckBox) v;
                        Key _key = (Key) cb.getTag();
                        _key.setCb6Selected(cb.isChecked());
                    }
                });

                holder.cb7.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        CheckBox cb = (CheckBox) v;
                        Key _key = (Key) cb.getTag();
                        _key.setCb7Selected(cb.isChecked());
                    }
                });

                holder.inversion.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        CheckBox cb = (CheckBox) v;
                        Key _key = (Key) cb.getTag();
                        _key.setCbInvSelected(cb.isChecked());
                    }
                });

            }
            else
            {
                // Reused row: its holder and listeners already exist, so only the data below
                // changes.
                holder = (ViewHolder) convertView.getTag();
            }

            // Read from the adapter's own keyList, which holds the same Key objects in the same
            // order as the list the row count comes from.
            _key = keyList.get(position);
            holder.key.setText(_key.sKeyName);
            // This fires the checked-change listener above. It must come before the setEnabled
            // lines, which read the key box's state to enable or disable the rest of the row.
            holder.key.setChecked(_key.isCbKeySelected());
            holder.key.setTag(_key);

            // setChecked here doesn't call the click listeners, so binding never writes back into
            // the Key.
            holder.cb1.setChecked(_key.isCb1Selected());
            holder.cb1.setEnabled(holder.key.isChecked());
            // Retagged on every call so that the shared listeners of a recycled row update this
            // row's Key.
            holder.cb1.setTag(_key);

            holder.cb2.setChecked(_key.isCb2Selected());
            holder.cb2.setEnabled(holder.key.isChecked());
            holder.cb2.setTag(_key);

            holder.cb3.setChecked(_key.isCb3Selected());
            holder.cb3.setEnabled(holder.key.isChecked());
            holder.cb3.setTag(_key);

            holder.cb4.setChecked(_key.isCb4Selected());
            holder.cb4.setEnabled(holder.key.isChecked());
            holder.cb4.setTag(_key);

            holder.cb5.setChecked(_key.isCb5Selected());
            holder.cb5.setEnabled(holder.key.isChecked());
            holder.cb5.setTag(_key);

            holder.cb6.setChecked(_key.isCb6Selected());
            holder.cb6.setEnabled(holder.key.isChecked());
            holder.cb6.setTag(_key);

            holder.cb7.setChecked(_key.isCb7Selected());
            holder.cb7.setEnabled(holder.key.isChecked());
            holder.cb7.setTag(_key);

            holder.inversion.setEnabled(holder.key.isChecked());
            holder.inversion.setChecked(_key.isCbInvSelected());
            holder.inversion.setTag(_key);


            return convertView;
        }
    }

}
